/*
 * Builds a paged GET request for an office's shared documents. Unlike the per-office and
 * per-folder requests, its body carries only officeId and offset. The listener is wired through
 * setResponseListener, not setListener, and must be set before getResponseDataListener is read.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context
import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.json.JSONObject

class GetSharedDocumentRequest(context: Context): VolleyStringRequestHelper() {

    /**
     * Declared as a String, unlike the Int ids in the per-office and per-folder requests, so the
     * body carries it as a JSON string. The empty default is sent unchanged if the caller never
     * assigns it.
     */
    var officeId = ""
    var offset = 0
    lateinit var mListener : ResponseDataListener
    var mContext = context

    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/get_shared_docs_pagination"
    }

    override fun getBody(): JSONObject {
        val body = JSONObject()
        // No take key is added here, so the body leaves the page size unspecified.
        body.put("officeId",officeId)
        body.put("offset",offset)
        return body
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getResponseDataListener(): ResponseDataListener {
        return getResponseListener()
    }

    fun getResponseListener() : ResponseDataListener {
        return mListener
    }

    fun setResponseListener(responseListener: ResponseDataListener) {
        this.mListener = responseListener
    }

    override fun getMethod(): Int {
        return Request.Method.GET
    }
}
