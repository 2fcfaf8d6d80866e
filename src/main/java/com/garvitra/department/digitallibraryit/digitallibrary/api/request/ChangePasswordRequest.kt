/*
 * Describes a PUT call that sends a user's id, current password and new password as a JSON body to
 * the api/user_password path under Constances.baseUrl. The caller fills the three string fields
 * and sets a listener, then the inherited helper reads the overridden getters to build the call
 * and report through getResponseDataListener.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelperHeaderAscii
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class ChangePasswordRequest(var mContext: Context) : VolleyStringRequestHelperHeaderAscii() {
    var userId: String = ""
    var currentPassword: String = ""
    var password: String = ""
    /**
     * Must be assigned through setListener before getResponseDataListener or getListener runs,
     * because reading an unassigned lateinit property throws.
     */
    lateinit var mListener: ResponseDataListener
    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/user_password"
    }
    override fun getBody(): JSONObject {
        val jsonBody = JSONObject()
        jsonBody.put("UserId",userId)
        jsonBody.put("CurrentPassword",currentPassword)
        jsonBody.put("Password",password)
        return jsonBody
    }
    override fun getContext(): Context {
        return mContext
    }
    override fun getResponseDataListener(): ResponseDataListener {
        return mListener
    }
    override fun getMethod(): Int {
        return Request.Method.PUT
    }
    fun getListener(): ResponseDataListener{
        return mListener
    }
    fun setListener(listener: ResponseDataListener){
        mListener = listener
    }
}
