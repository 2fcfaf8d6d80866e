/*
 * Describes a POST call to api/request_change_password that carries a user id, name, office name
 * and phone number as one JSON object. Callers fill the four fields and set the listener, and the
 * inherited helper then takes the URL, body, method, context and listener from these overrides.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelperHeaderAscii
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class ForgotPasswordRequest(var mContext: Context) : VolleyStringRequestHelperHeaderAscii() {
    var userId: String = ""
    var name: String = ""
    var officeName: String = ""
    var phone: String = ""
    lateinit var mListener: ResponseDataListener
    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/request_change_password"
    }
    override fun getBody(): JSONObject {
        // A new object is built on every call, so field changes made before the body is read are
        // included. Fields never set are sent with their empty defaults rather than left out.
        val jsonBody = JSONObject()
        jsonBody.put("UserId",userId)
        jsonBody.put("Name",name)
        jsonBody.put("Phone",phone)
        jsonBody.put("OfficeName",officeName)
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
