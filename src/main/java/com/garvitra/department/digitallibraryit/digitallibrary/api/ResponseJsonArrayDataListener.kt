/*
 * Receives a reply parsed as a JSONArray, or an error message.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

import org.json.JSONArray

interface ResponseJsonArrayDataListener {
    fun onResponse(jsonObject:JSONArray)
    fun onError(message:String)
}
