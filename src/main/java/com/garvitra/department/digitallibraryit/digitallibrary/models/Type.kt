/*
 * Wraps a single name that Gson reads from the JSON key Name.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

data class Type(
    @SerializedName("Name")
    val name:String
)
