/*
 * Receives a reply parsed as a JSONObject, or an error message.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

import org.json.JSONObject

interface ResponseJsonObjectDataListener {
    fun onResponse(jsonObject:JSONObject)
    fun onError(message:String)
}
