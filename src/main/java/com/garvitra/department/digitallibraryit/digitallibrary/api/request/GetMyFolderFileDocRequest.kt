/*
 * Describes a POST call to api/folder_doc that sends one folder id as JSON. The caller sets
 * folderId and the listener, and then the inherited helper reads these overrides to send the call
 * and deliver the result.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class GetMyFolderFileDocRequest(var mContext: Context) : VolleyStringRequestHelper() {
    /**
     * Sent as a JSON number under the lowercase key folderId. If it is never set, the body is
     * {"folderId":0}.
     */
    var folderId = 0
    lateinit var mListener: ResponseDataListener
    override fun getFunctionUrl(): String {
        return Constances.baseUrl+ "api/folder_doc"
    }
    override fun getBody(): JSONObject {
        val jsonBody = JSONObject()
        jsonBody.put("folderId",folderId)
        return jsonBody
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
