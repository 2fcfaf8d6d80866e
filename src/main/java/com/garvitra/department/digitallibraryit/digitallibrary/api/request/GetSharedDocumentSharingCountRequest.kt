/*
 * Builds a GET request that asks the counting endpoint about shared documents for one office. Its
 * JSON body has a single key, officeId, and it takes no paging fields. Call setResponseListener
 * before the request is used, because the lateinit listener has no default.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context
import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.json.JSONObject

class GetSharedDocumentSharingCountRequest(context: Context): VolleyStringRequestHelper() {

    /**
     * Sent as a JSON string. If the caller never assigns it, the empty default goes out as-is.
     */
    var officeId = ""
    /**
     * Throws UninitializedPropertyAccessException if getResponseListener runs before
     * setResponseListener.
     */
    lateinit var mListener : ResponseDataListener
    var mContext = context

    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/get_shared_docs_counting"
    }

    override fun getBody(): JSONObject {
        val body = JSONObject()
        body.put("officeId",officeId)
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
