/*
 * Builds a Volley request that sends a JSON object body and reads the reply as a JSON array
 * through CustomJsonArrayRequest. Every call gets a JSON Content-Type and a Bearer Authorization
 * header. The token is read from SharedPreferenceHelper each time getHeaders runs, so the header
 * holds the value stored when the request is sent.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import org.json.JSONArray
import org.json.JSONObject

class BaseJsonArrayRequest(method: Int, url: String, jsonRequest: JSONObject, listener: Response.Listener<JSONArray?>,
                                   errorListener: Response.ErrorListener,context:Context) : CustomJsonArrayRequest(method, url,
    jsonRequest, listener, errorListener) {

    /**
     * Kept so getHeaders can build a SharedPreferenceHelper when Volley performs the request,
     * which happens after construction.
     */
    val mContext:Context=context
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Authorization"] = "Bearer "+SharedPreferenceHelper(mContext).token
        return params
    }

    /**
     * Matches the Content-Type header value set in getHeaders.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
