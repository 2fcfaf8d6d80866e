/*
 * Describes a paged GET call to api/get_docs_shared_pagination whose JSON body holds an office id,
 * an offset and a fixed take. For each page the caller sets fromOfficeId and offset and sets the
 * listener through setResponseListener, and the inherited helper then reads the overrides.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class GetOurSharedDocumentRequest(var mContext: Context):
    VolleyStringRequestHelper() {
    lateinit var mListener: ResponseDataListener
    var fromOfficeId = 0
    var offset = 0
    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/get_docs_shared_pagination"
    }
    /**
     * Built fresh on each call from the current fields. With fromOfficeId 5 and offset 40, the
     * body is {"fromOfficeId":5,"offset":40,"take":20}, and only take stays the same on every
     * call.
     */
    override fun getBody(): JSONObject {
        val body = JSONObject()
        body.put("fromOfficeId", fromOfficeId)
        body.put("offset", offset)
        body.put("take", 20)
        return body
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
    /**
     * This setter is named setResponseListener, not setListener as in most other requests. It
     * must still be called before the request runs.
     */
    fun setResponseListener(responseDataListener: ResponseDataListener){
        mListener = responseDataListener
    }
}
