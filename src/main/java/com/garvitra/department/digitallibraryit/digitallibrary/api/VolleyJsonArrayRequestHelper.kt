package com.garvitra.department.digitallibraryit.digitallibrary.api

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * Subclasses supply the URL, method, body, context and listener; execute() answers a GET from a
 * fresh cache entry when it can, otherwise it queues a request.
 */
abstract class VolleyJsonArrayRequestHelper {

    abstract fun getFunctionUrl(): String
    abstract fun getMethod(): Int
    abstract fun getBody():JSONObject
    abstract fun getContext(): Context
    abstract fun getResponseDataListener(): ResponseJsonArrayDataListener

    var mRequestQueue: RequestQueue? = null


    /**
     * Created on first use for the application and reused by every helper instance.
     */
    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = RequestQueues.of(getContext())
            }

            return mRequestQueue
        }


    fun <T> addToRequestQueue(req: Request<T>) {
        // The tag is the context's class name, so cancelAll with that tag stops a screen's
        // requests.
        req.tag = getContext()::class.java.simpleName
        requestQueue?.add(req)
    }


    fun execute() {
        val functionUrl=getFunctionUrl()
        val responseDataListener=getResponseDataListener()
        val cache = requestQueue?.cache
        val body = getBody()
        val method=getMethod()
        var functionUrl1=""

       try {
            // GET and DELETE send the body fields as query parameters
            if((method==Request.Method.GET && body.length()>0) || (method==Request.Method.DELETE && body.length()>0)) {
                val arr=body.names()
                functionUrl1 = "$functionUrl?"
                val size=arr?.length()?:0
                for (i in 0 until size)
                {
                    functionUrl1 = functionUrl1+ URLEncoder.encode(arr?.getString(i) ?: "", "UTF-8") + "=" + URLEncoder.encode(body.getString(arr?.getString(i))?:"", "UTF-8")+"&"
                }
                functionUrl1=functionUrl1.substring(0,functionUrl1.length-1)
            }
        }
        catch (ex:Exception)
        {
            ex.printStackTrace()
        }

        // The cache lookup uses the same URL the request would use.
        val entry = cache?.get(if (functionUrl1.isNotEmpty()) functionUrl1 else functionUrl)

        // A GET whose cached entry is still fresh gets it at once and nothing is sent. If the
        // cached text is not a JSON array, neither callback fires.
        if (entry != null && method == Request.Method.GET && !entry.refreshNeeded()) {
            try {
                val data = String(entry.data, Charset.forName("UTF-8"))
                try {
                    responseDataListener.onResponse(JSONArray(data))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }
        else {

            val baseObj: BaseJsonArrayRequest
            if(functionUrl1.isNotEmpty())
            {
                baseObj=BaseJsonArrayRequest(getMethod(), functionUrl1, body,
                   Response.Listener<JSONArray?>
                   {
                           response -> response?.let {responseDataListener.onResponse(it) }
                   },
                   Response.ErrorListener {
                           // A null message arrives as the string "null".
                           error ->   responseDataListener.onError(error.message.toString())
                   },getContext())
               }
            else
            {
             baseObj=BaseJsonArrayRequest(getMethod(), functionUrl, body,
                    Response.Listener<JSONArray?>
                    {
                            response -> response?.let {responseDataListener.onResponse(it) }
                    },
                    Response.ErrorListener {
                            error ->   responseDataListener.onError(error.message.toString())
                    },getContext())

            }
            addToRequestQueue(baseObj)

        }
    }

}
