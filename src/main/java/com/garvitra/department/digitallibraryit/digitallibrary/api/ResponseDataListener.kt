/*
 * Receives a reply as a raw string, or an error message.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api

interface ResponseDataListener {
    fun onResponse(jsonObject:String)
    fun onError(message:String)
}
