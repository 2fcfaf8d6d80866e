/*
 * Builds the POST request to "api/UserController" that creates an account from an email and
 * password. Unlike the other request classes, it extends VolleyRequestHelper and returns a
 * ResponseJsonObjectDataListener rather than a ResponseDataListener. The caller assigns email and
 * password and calls setListener before use.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context
import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseJsonObjectDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.json.JSONObject

class RegisterRequest(context: Context): VolleyRequestHelper() {

    var email = ""
    var password = ""
    /**
     * Its type is ResponseJsonObjectDataListener, to match VolleyRequestHelper's override. It
     * throws UninitializedPropertyAccessException if read before setListener.
     */
    lateinit var mListener : ResponseJsonObjectDataListener
    var mContext = context

    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/UserController"
    }

    override fun getBody(): JSONObject {
        val body = JSONObject()
        // Exceptions from put are printed and ignored, so the returned body may hold only the keys
        // added before the failure.
        try {
            // The keys are lowercase email and password, which differ from LoginRequest's
            // capitalised Username and Password.
            body.put("email",email)
            body.put("password",password)
        }catch (ex : Exception) {
            ex.printStackTrace()
        }
        return body
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getResponseDataListener(): ResponseJsonObjectDataListener {
        return getListener()
    }

    fun setListener(responseListener: ResponseJsonObjectDataListener) {
        this.mListener = responseListener
    }

    fun getListener() : ResponseJsonObjectDataListener {
        return mListener
    }


    override fun getMethod(): Int {
        return Request.Method.POST
    }
}
