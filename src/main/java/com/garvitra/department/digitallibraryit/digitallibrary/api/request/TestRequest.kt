/*
 * Posts the Email and Password fields as a JSON body to a fixed sign-in URL and hands the reply to
 * an object listener rather than an array listener. setListener must run before the request is
 * sent.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseJsonObjectDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyRequestHelper

import org.json.JSONObject

/**
 * Posts the Email and Password set on it to a sign-in endpoint that does not use
 * Constances.baseUrl.
 */
class TestRequest(context: Context) : VolleyRequestHelper() {

    var mContext: Context = context
    var email = ""
    var password = ""

    override fun getBody(): JSONObject {

        val json = JSONObject()

        // If a put fails, the exception is only printed, and the object is returned with whatever
        // fields were already added.
        try {
            json.put("Email", email)
            json.put("Password", password)


        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }


    lateinit var mListener: ResponseJsonObjectDataListener

    override fun getFunctionUrl(): String {
        return "http://10.168.6.237:5000/api/auth/signin"
    }

    override fun getContext(): Context = mContext

    /**
     * This returns the lateinit mListener, so calling it before setListener throws
     * UninitializedPropertyAccessException.
     */
    override fun getResponseDataListener(): ResponseJsonObjectDataListener = getListener()

    override fun getMethod(): Int = Request.Method.POST

    fun getListener(): ResponseJsonObjectDataListener {
        return mListener
    }

    fun setListener(listener: ResponseJsonObjectDataListener){
        mListener = listener
    }

}
