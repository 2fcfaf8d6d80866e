/*
 * Builds one paged GET request for one office's documents within a single folder. It follows the
 * same override pattern as the per-office request but sends folderId in place of fromOfficeId. The
 * caller sets officeId, folderId and offset, then calls setListener, before the request is used.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context
import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.json.JSONObject

class GetSharedDocumentByEachSubFolder (context: Context): VolleyStringRequestHelper() {

    var officeId = 0
    var folderId = 0
    var offset = 0
    /**
     * Reading this before setListener throws UninitializedPropertyAccessException, because
     * getResponseDataListener returns it directly.
     */
    lateinit var mListener : ResponseDataListener
    var mContext = context

    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/get_document_by_office_folder_pagination"
    }

    override fun getBody(): JSONObject {
        val body = JSONObject()
        body.put("officeId",officeId)
        body.put("offset",offset)
        // Take is always 20. With offset 20 and folderId 5, the body is {officeId, offset: 20,
        // take: 20, folderId: 5}.
        body.put("take",20)
        body.put("folderId",folderId)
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
