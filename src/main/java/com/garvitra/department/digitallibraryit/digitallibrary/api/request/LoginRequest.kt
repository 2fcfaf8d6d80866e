/*
 * Builds the POST request sent to the "token" endpoint to log in. getBody assembles the
 * credentials, and the other overrides supply the URL, method, context and listener. It uses the
 * string-response helper and a ResponseDataListener, like the GET requests. The caller assigns
 * userName and password and calls setListener before use.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context
import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.json.JSONObject

/**
 * The body carries the OAuth 2 password-grant fields for the "token" endpoint.
 */
class LoginRequest(context: Context): VolleyStringRequestHelper() {

    var userName = ""
    var password = ""
    /**
     * Stays unset until setListener runs. getResponseDataListener reads it through getListener and
     * throws if it is still uninitialized.
     */
    lateinit var mListener : ResponseDataListener
    var mContext = context

    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "token"
    }

    override fun getBody(): JSONObject {
        val body = JSONObject()
        // Any exception from put is printed and swallowed. getBody then returns whatever keys were
        // added before the failure, rather than propagating the error.
        try {
            // The key casing here is Username and Password with capitals, while the grant type
            // uses grant_type.
            body.put("Username",userName)
            body.put("Password",password)
            body.put("grant_type", "password");
        }catch (ex : Exception) {
            ex.printStackTrace()
        }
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


    /**
     * This request uses POST, unlike the GET requests among the other request classes.
     */
    override fun getMethod(): Int {
        return Request.Method.POST
    }
}
