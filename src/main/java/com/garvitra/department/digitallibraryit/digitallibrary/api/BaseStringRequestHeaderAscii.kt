/*
 * Works like BaseStringRequest, taking form parameters from an optional JSONObject's top-level
 * fields and returning a raw string reply. Its authorized header set asks for a JSON reply with
 * Accept instead of declaring a JSON Content-Type.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import org.json.JSONArray
import org.json.JSONObject

class BaseStringRequestHeaderAscii(
    method: Int,
    url: String?,
    jsonRequestObj: JSONObject?,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?,context: Context
) : StringRequest(method, url, listener, errorListener) {

    val jsonObj: JSONObject? = jsonRequestObj
    val mContext: Context = context

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {

        val token= SharedPreferenceHelper(mContext).token
        // Token requests and requests without a stored token keep the default headers
        return if(token.trim().isNotEmpty())
            // Case is ignored, so a URL containing /Token also skips the Bearer header.
            if(!getUrl().contains("/token",true))
            {
                val params: MutableMap<String, String> = HashMap<String, String>()
                // This branch sets only Accept and Authorization and adds no Content-Type header.
                params["Accept"] = "application/json"

                params["Authorization"] = "Bearer "+ SharedPreferenceHelper(mContext).token

                params
            }
            else super.getHeaders()
        else super.getHeaders()
    }

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val map:MutableMap<String, String> = HashMap<String, String>()
        // A null object falls back to the default params of StringRequest.
        if (jsonObj == null) {
            return super.getParams()
        }
        // An object with no fields gives null names, so the result is an empty map.
        val names= jsonObj.names() ?: JSONArray()
        val length=names.length()
        for(i in 0 until length) {
            val keyValue=names.getString(i)
            // getString reads each value as text, so a number 5 is sent as "5".
            val value=jsonObj.getString(names.getString(i))
            map[keyValue] = value
        }
        return map
    }


}
