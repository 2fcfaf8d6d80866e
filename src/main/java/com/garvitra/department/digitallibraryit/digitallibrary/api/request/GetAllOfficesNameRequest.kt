/*
 * Describes a GET call to the api/get_offices_shared_offset path with an empty JSON body. The same
 * URL is returned for every instance, and the listener must be set through setListener before the
 * inherited helper reads it.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class GetAllOfficesNameRequest(var mContext: Context): VolleyStringRequestHelper() {
    var offset = 0
    lateinit var mListener: ResponseDataListener
    override fun getFunctionUrl(): String {
        // Path and query are joined directly onto baseUrl with no separator added, so the full
        // address depends on how baseUrl ends.
        return Constances.baseUrl + "api/get_offices_shared_offset?offset=null"
    }

    override fun getBody(): JSONObject {
        return JSONObject()
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getResponseDataListener(): ResponseDataListener {
        return mListener
    }

    override fun getMethod(): Int {
        return Request.Method.GET
    }
    fun getListener(): ResponseDataListener{
        return mListener
    }
    fun setListener(listener: ResponseDataListener){
        mListener = listener
    }
}
