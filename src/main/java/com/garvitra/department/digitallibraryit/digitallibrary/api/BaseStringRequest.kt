/*
 * Sends a Volley string request whose form parameters come from the top-level fields of an
 * optional JSONObject, and hands the reply to the listener as raw text. getHeaders reads the
 * stored token on each send and picks either an authorized JSON header set or Volley's default
 * headers.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import org.json.JSONArray
import org.json.JSONObject

class BaseStringRequest(method: Int,
                        url: String?,
                        jsonRequestObj: JSONObject?,
                        listener: Response.Listener<String?>?,
                        errorListener: Response.ErrorListener?,context: Context) : StringRequest(method, url, listener, errorListener) {

    val jsonObj: JSONObject? = jsonRequestObj
    val mContext: Context = context

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val token= SharedPreferenceHelper(mContext).token
        // Token requests and requests without a stored token keep the default headers
        return if(token.trim().isNotEmpty())
                // The match ignores case, so a URL containing /Token or /TOKEN also keeps the
                // default headers.
                if(!getUrl().contains("/token",true))
                {
                    val params: MutableMap<String, String> = HashMap<String, String>()
                    params["Content-Type"] = "application/json; charset=utf-8"
                    params["Authorization"] = "Bearer "+SharedPreferenceHelper(mContext).token

                    params
                }
                else super.getHeaders()
            else super.getHeaders()
    }

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val map:MutableMap<String, String> = HashMap<String, String>()
        if (jsonObj == null) {
            return super.getParams()
        }
        // names() gives null for an object with no fields, and the empty array then yields an
        // empty map instead of the default params.
        val names= jsonObj.names() ?: JSONArray()
        val length=names.length()
        for(i in 0 until length) {
            val keyValue=names.getString(i)
            // getString turns each value into text, so {"id":5} becomes the pair id="5", and a
            // nested object is sent as its JSON text.
            val value=jsonObj.getString(names.getString(i))
            map[keyValue] = value
        }
        return map
    }
}
