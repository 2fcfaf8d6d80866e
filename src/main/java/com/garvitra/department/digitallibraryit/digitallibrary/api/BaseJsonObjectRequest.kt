/*
 * Wraps Volley's JsonObjectRequest so that every request carries a JSON Content-Type and a Bearer
 * Authorization header. The header uses the token read through SharedPreferenceHelper when the
 * request is sent, and both the body and the reply stay JSON objects.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import org.json.JSONObject

class BaseJsonObjectRequest(method: Int, url: String?, jsonRequest: JSONObject?,
                            listener: Response.Listener<JSONObject>?,
                            errorListener: Response.ErrorListener?,context:Context
) : JsonObjectRequest(
    method, url, jsonRequest, listener, errorListener) {

    val mContext:Context=context
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Authorization"] = "Bearer "+SharedPreferenceHelper(mContext).token
        return params
    }

    /**
     * Returns the same value as the Content-Type header set in getHeaders, so the declared body
     * type and the header agree.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
