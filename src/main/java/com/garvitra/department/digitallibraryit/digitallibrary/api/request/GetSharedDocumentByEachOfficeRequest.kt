/*
 * Builds one paged GET request for the documents one office has received from one other office. It
 * subclasses VolleyStringRequestHelper, and each override supplies one piece: URL, method, JSON
 * body, context or listener. The caller assigns officeId, fromOfficeId and offset, and calls
 * setListener, before the request is used.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context
import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.json.JSONObject

class GetSharedDocumentByEachOfficeRequest(context: Context): VolleyStringRequestHelper() {

    var officeId = 0
    var fromOfficeId = 0
    var offset = 0
    /**
     * Stays unset until setListener runs, so getListener or getResponseDataListener throws
     * UninitializedPropertyAccessException if called first.
     */
    lateinit var mListener : ResponseDataListener
    var mContext = context

    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/get_shared_docs_from_office_pagination"
    }

    override fun getBody(): JSONObject {
        val body = JSONObject()
        body.put("officeId",officeId)
        body.put("fromOfficeId",fromOfficeId)
        body.put("offset",offset)
        // The page size is fixed at 20. For example, offset 40 yields {officeId, fromOfficeId,
        // offset: 40, take: 20}.
        body.put("take",20)
        return body
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getResponseDataListener(): ResponseDataListener {
        return getListener()
    }

    fun setListener(responseListener: ResponseDataListener) {
        this.mListener = responseListener
    }

    fun getListener() : ResponseDataListener {
        return mListener
    }


    override fun getMethod(): Int {
        return Request.Method.GET
    }
}
