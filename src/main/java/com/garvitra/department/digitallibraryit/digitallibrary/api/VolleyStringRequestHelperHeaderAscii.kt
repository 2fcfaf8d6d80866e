/*
 * Runs one text request described by a subclass and delivers the result to a ResponseDataListener.
 * In execute, the URL is built from getFunctionUrl, with a non-empty GET or DELETE body encoded as
 * a query string. That URL serves as the cache key, and a fresh cached GET goes straight to
 * onResponse. Other requests go out as a BaseStringRequestHeaderAscii, whose error path turns the
 * server reply body into the onError message.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import android.util.Log
import com.android.volley.Cache
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

abstract class VolleyStringRequestHelperHeaderAscii {

    abstract fun getMethod(): Int

    abstract fun getContext(): Context

    abstract fun getFunctionUrl(): String

    abstract fun getBody(): JSONObject

    abstract fun getResponseDataListener(): ResponseDataListener

    var mRequestQueue: RequestQueue? = null

    val requestQueue: RequestQueue?
        get() {
            // Created on first use and then kept, giving one queue per application.
            if (mRequestQueue == null) {
                mRequestQueue = RequestQueues.of(getContext())
            }
            return mRequestQueue
        }

    /**
     * The tag is the context's simple class name, which RequestQueue.cancelAll can use to cancel
     * the request; a null requestQueue means the request is never queued.
     */
    fun <T> addToRequestQueue(req: Request<T>) {
        req.tag = getContext()::class.java.simpleName
        requestQueue?.add(req)
    }

    fun execute() {
        var functionUrl = getFunctionUrl()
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
                functionUrl = "${getFunctionUrl()}?"
                // Example: body {"page":2,"title":"x y"} produces "?page=2&title=x+y&" after
                // getFunctionUrl(), with keys in names() order and every key and value
                // URL-encoded.
                for (i in 0 until jsonArrayKey.length()) {
                    functionUrl += URLEncoder.encode(jsonArrayKey.getString(i), "UTF-8") + "=" + URLEncoder.encode(body.getString(jsonArrayKey!!.getString(i)), "UTF-8") + "&"
                }
                // Cuts the single trailing '&' added after the last pair.
                functionUrl = functionUrl.substring(0, functionUrl.length - 1)
            }
        } catch (e: Exception) {
            // If encoding fails partway, the URL built up to that point is used for both the cache
            // lookup and the request.
            e.printStackTrace()
        }

        if (cache != null) {
            entry = cache.get(functionUrl)
        }

        // A GET with a fresh cached entry gets it immediately, and no network call is made.
        if (entry != null && method == Request.Method.GET && !entry.refreshNeeded()) {
            try {
                val jsonString = String(entry.data, Charset.forName("UTF-8"))
                try {
                    // Exceptions thrown by the listener stop here and do not propagate out of
                    // execute.
                    listener.onResponse(jsonString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        } else {
            // Cached data is used only for a GET, so DELETE, other methods, and a stale or absent
            // GET entry always reach the network.
            addToRequestQueue(BaseStringRequestHeaderAscii(method, functionUrl, body, Response.Listener { response ->
                response?.let {
                    // When the response is null, nothing is reported to the listener.
                    listener.onResponse(response)
                }
            }, Response.ErrorListener { error ->

                var errorMessage = error.toString()

                try {

                    // If the error has no HTTP response, the null networkResponse raises
                    // NullPointerException, which is caught below, and error.toString() is
                    // reported.
                    val parserError = VolleyError(String(error.networkResponse.data, charset = Charsets.UTF_8))

                    val errorObject = JSONObject()
                    errorObject.put("status_code", error.networkResponse.statusCode)
                    errorObject.put("message", parserError.message)
                    Log.wtf("zzzzz", "response errorlistener volley>> " + errorObject.toString())

                    // When a response is present, its body text, decoded as UTF-8, replaces
                    // Volley's own error string.
                    errorMessage = parserError.message!!

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                listener.onError(errorMessage)
            }, getContext()))
        }
    }


}
