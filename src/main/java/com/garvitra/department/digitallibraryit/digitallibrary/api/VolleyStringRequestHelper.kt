/*
 * Runs one text request described by a subclass through five abstract getters, and reports the
 * result to a ResponseDataListener. In execute, a non-empty body for GET or DELETE becomes a query
 * string, and that URL is then looked up in the queue's cache. A fresh cached GET goes straight to
 * onResponse. Anything else is sent as a BaseStringRequest, and its error branch passes the
 * server's error body to onError.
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

abstract class VolleyStringRequestHelper {

    abstract fun getMethod(): Int

    abstract fun getContext(): Context

    abstract fun getFunctionUrl(): String

    abstract fun getBody(): JSONObject

    abstract fun getResponseDataListener(): ResponseDataListener

    var mRequestQueue: RequestQueue? = null

    val requestQueue: RequestQueue?
        get() {
            // Created lazily and then reused, so the application holds one queue.
            if (mRequestQueue == null) {
                mRequestQueue = RequestQueues.of(getContext())
            }
            return mRequestQueue
        }

    /**
     * Tags the request with the context's simple class name, so RequestQueue.cancelAll with that
     * name can remove it; when requestQueue is null, the request is not added at all.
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
                // Example: body {"id":5,"q":"a b"} yields getFunctionUrl() + "?id=5&q=a+b&", with
                // keys in the order names() returns them and both keys and values URL-encoded.
                for (i in 0 until jsonArrayKey.length()) {
                    functionUrl += URLEncoder.encode(jsonArrayKey.getString(i), "UTF-8") + "=" + URLEncoder.encode(body.getString(jsonArrayKey!!.getString(i)), "UTF-8") + "&"
                }
                // Removes the trailing '&' that the loop leaves behind.
                functionUrl = functionUrl.substring(0, functionUrl.length - 1)
            }
        } catch (e: Exception) {
            // After a failure, functionUrl keeps whatever had been built, and execute carries on.
            e.printStackTrace()
        }

        if (cache != null) {
            entry = cache.get(functionUrl)
        }

        // A GET with a fresh stored entry gets it as text, and no request is made.
        if (entry != null && method == Request.Method.GET && !entry.refreshNeeded()) {
            try {
                val jsonString = String(entry.data, Charset.forName("UTF-8"))
                try {
                    // A failure inside the listener is caught here, so it does not escape execute.
                    listener.onResponse(jsonString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        } else {
            // Only a GET can be answered from the cache, so a DELETE, any other method, or a GET
            // with a stale or missing entry is always sent.
            addToRequestQueue(BaseStringRequest(method, functionUrl, body, Response.Listener { response ->
                response?.let {
                    // A null response is dropped, and neither listener method is called.
                    listener.onResponse(response)
                }
            }, Response.ErrorListener { error ->

                var errorMessage = error.toString()

                try {

                    // Without an HTTP response, networkResponse is null, so this line throws
                    // NullPointerException, and errorMessage stays as error.toString().
                    val parserError = VolleyError(String(error.networkResponse.data, charset = Charsets.UTF_8))

                    val errorObject = JSONObject()
                    errorObject.put("status_code", error.networkResponse.statusCode)
                    errorObject.put("message", parserError.message)
                    Log.wtf("zzzzz", "response errorlistener volley>> " + errorObject.toString())

                    // When a response exists, onError gets its raw body text instead of Volley's
                    // error description.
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
