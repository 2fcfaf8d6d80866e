package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import com.android.volley.Cache
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * Subclasses supply the request details. For GET and DELETE a query string is built from body, and
 * a GET is answered from a fresh cached response for that exact URL instead of sending it.
 */
abstract class VolleyRequestHelper {

    abstract fun getMethod(): Int

    abstract fun getContext(): Context

    abstract fun getFunctionUrl(): String

    abstract fun getBody(): JSONObject

    abstract fun getResponseDataListener(): ResponseJsonObjectDataListener

    var mRequestQueue: RequestQueue? = null

    /**
     * Created on first access and then reused, so the application keeps a single queue.
     */
    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = RequestQueues.of(getContext())
            }
            return mRequestQueue
        }

    fun <T> addToRequestQueue(req: Request<T>) {
        // Every request sent from the same Context class gets this same tag.
        req.tag = getContext()::class.java.simpleName
        requestQueue?.add(req)
    }

    fun execute() {
        var getCacheFunctionUrl = getFunctionUrl()
        val listener = getResponseDataListener()
        val method = getMethod()
        val body = getBody()

        val cache = requestQueue?.cache
        var entry: Cache.Entry? = null


        // For GET and DELETE the body is appended as query parameters; the result is also the cache key
        try {
            if (method == Request.Method.GET && body.length() > 0 ||
                method == Request.Method.DELETE && body.length() > 0
            ) {
                val jsonArrayKey = body.names()
                getCacheFunctionUrl = "${getFunctionUrl()}?"
                for (i in 0 until jsonArrayKey.length()) {
                    getCacheFunctionUrl += URLEncoder.encode(jsonArrayKey.getString(i), "UTF-8") + "=" + URLEncoder.encode(body.getString(jsonArrayKey!!.getString(i)), "UTF-8") + "&"
                }
                // Drops the trailing "&". Example: url "books" with body {"id":5,"q":"x"} gives
                // "books?id=5&q=x", with keys in the order names() returns them.
                getCacheFunctionUrl = getCacheFunctionUrl.substring(0, getCacheFunctionUrl.length - 1)
            }
        } catch (e: Exception) {
            // Failures are only logged. Whatever URL was built so far is still used for the lookup
            // and the request.
            e.printStackTrace()
        }

        if (cache != null) {
            entry = cache.get(getCacheFunctionUrl)
        }

        // A GET with a fresh stored entry gets it at once, and no request is sent. If its data is
        // not valid JSON, the listener is never called.
        if (entry != null && method == Request.Method.GET && !entry.refreshNeeded()) {
            try {
                val jsonString = String(entry.data, Charset.forName("UTF-8"))
                try {
                    listener.onResponse(JSONObject(jsonString))
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        } else {
            addToRequestQueue(BaseJsonObjectRequest(method, getCacheFunctionUrl, body, Response.Listener { jsonObject ->
                jsonObject?.let {
                    listener.onResponse(it)
                }
            }, Response.ErrorListener { error ->
                listener.onError(error.toString())
            }, getContext()))
        }
    }


}
