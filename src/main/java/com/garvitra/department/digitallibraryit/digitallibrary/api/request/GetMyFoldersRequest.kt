/*
 * Describes a GET call to api/get_folders_by_userId whose JSON body holds a single user id. The
 * caller sets userId and the listener, and the inherited helper then reads the URL, body, method,
 * context and listener from these overrides.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class GetMyFoldersRequest (var mContext: Context) : VolleyStringRequestHelper() {
    var userId: String = ""
    lateinit var mListener: ResponseDataListener
    override fun getFunctionUrl(): String {
        return Constances.baseUrl+ "api/get_folders_by_userId"
    }
    override fun getBody(): JSONObject {
        val jsonBody = JSONObject()
        // The key here is lowercase userId, while ChangePasswordRequest and ForgotPasswordRequest
        // send UserId. JSONObject keys are case-sensitive, so the two spellings are different
        // fields.
        jsonBody.put("userId",userId)
        return jsonBody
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
