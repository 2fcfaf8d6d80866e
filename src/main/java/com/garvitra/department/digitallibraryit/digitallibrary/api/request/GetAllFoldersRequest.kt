/*
 * Describes a POST call to api/get_all_folders that takes no parameters and sends only an empty
 * JSON object as its body. Like the other requests, it hands its URL, body, method, context and
 * listener to the inherited helper, and the listener must be set first.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class GetAllFoldersRequest(var mContext: Context) : VolleyStringRequestHelper() {
    lateinit var mListener: ResponseDataListener
    override fun getFunctionUrl(): String {
        return Constances.baseUrl+ "api/get_all_folders"
    }
    override fun getBody(): JSONObject {
        // Returns a new empty JSONObject on each call, so no body state is shared between
        // requests.
        return JSONObject()
    }
    override fun getContext(): Context {
        return mContext
    }
    override fun getResponseDataListener(): ResponseDataListener {
        return mListener
    }
    override fun getMethod(): Int {
        return Request.Method.POST
    }
    fun getListener(): ResponseDataListener{
        return mListener
    }
    fun setListener(listener: ResponseDataListener){
        mListener = listener
    }
}
