package com.garvitra.department.digitallibraryit.digitallibrary.api

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * JsonRequest whose response must be a top-level JSON array; the request body can be a raw string,
 * a JSONArray, a JSONObject or nothing.
 */
open class CustomJsonArrayRequest : JsonRequest<JSONArray> {
    /**
     * Creates a JsonArrayRequest with raw string as request body
     */
    constructor(method: Int,
                url: String, requestBody: String,
                listener: Response.Listener<JSONArray>,
                errorListener: Response.ErrorListener) : super(method, url, requestBody, listener, errorListener) {
    }

    /**
     * Creates a new GET request.
     *
     * @param url URL to fetch the JSON at
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    constructor(url: String, listener: Response.Listener<JSONArray?>,
                errorListener: Response.ErrorListener) : super(Method.GET, url, null, listener, errorListener) {
    }

    /**
     * Request with an explicit method and no body.
     */
    constructor(method: Int, url: String, listener: Response.Listener<JSONArray?>,
                errorListener: Response.ErrorListener) : super(method, url, null, listener, errorListener) {
    }

    /**
     * Creates a new request.
     *
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A [JSONArray] to post with the request. Null is allowed and
     * indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    constructor(method: Int, url: String, jsonRequest: JSONArray?,
                listener: Response.Listener<JSONArray?>,
                errorListener: Response.ErrorListener) : super(method, url, jsonRequest?.toString(), listener, errorListener) {
    }

    /**
     * Creates a new request.
     *
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A [JSONObject] to post with the request. Null is allowed and
     * indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    constructor(method: Int, url: String, jsonRequest: JSONObject?,
                listener: Response.Listener<JSONArray?>,
                errorListener: Response.ErrorListener) : super(method, url, jsonRequest?.toString(), listener, errorListener) {
    }

    /**
     * Creates a new request.
     *
     * @param url URL to fetch the JSON at
     * @param jsonRequest A [JSONArray] to post with the request. Null is allowed and
     * indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    constructor(
        url: String, jsonRequest: JSONArray?,
        listener: Response.Listener<JSONArray?>,
        errorListener: Response.ErrorListener
    ) : this(
        if (jsonRequest == null) Method.GET else Method.POST,
        url,
        jsonRequest,
        listener,
        errorListener
    )

    /**
     * Creates a new request.
     *
     * @param url URL to fetch the JSON at
     * @param jsonRequest A [JSONObject] to post with the request. Null is allowed and
     * indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    constructor(
        url: String, jsonRequest: JSONObject?,
        listener: Response.Listener<JSONArray?>,
        errorListener: Response.ErrorListener
    ) : this(
        if (jsonRequest == null) Method.GET else Method.POST,
        url,
        jsonRequest,
        listener,
        errorListener
    ) {
    }

    /**
     * Any failure here becomes a ParseError, which Volley passes to the error listener instead of
     * the success listener.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONArray> {
        return try {
            // Charset comes from the Content-Type header; JSON without one is read as UTF-8.
            val jsonString = String(
                response.data
                , Charset.forName(HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)))
            // A JSON object or other non-array text throws JSONException here. Cache headers let
            // Volley store the response for later cache lookups.
            Response.success(JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (je: JSONException) {
            Response.error(ParseError(je))
        }
    }
}
