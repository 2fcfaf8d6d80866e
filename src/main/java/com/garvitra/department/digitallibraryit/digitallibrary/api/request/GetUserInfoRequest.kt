/*
 * Builds a GET request to the "api/user" endpoint, with a JSON body holding only the id string. It
 * uses the same override pattern as the other request classes. The caller sets id and calls
 * setResponseListener before use.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context
import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyStringRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.json.JSONObject

class GetUserInfoRequest(context: Context): VolleyStringRequestHelper() {

    /**
     * Kept as a String and placed in the body as-is. It stays empty unless the caller assigns it.
     */
    var id = ""
    /**
     * This lateinit field has no default, so reading it before setResponseListener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mListener : ResponseDataListener
    var mContext = context

    override fun getFunctionUrl(): String {
        return Constances.baseUrl + "api/user"
    }

    override fun getBody(): JSONObject {
        val body = JSONObject()
        body.put("id",id)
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
