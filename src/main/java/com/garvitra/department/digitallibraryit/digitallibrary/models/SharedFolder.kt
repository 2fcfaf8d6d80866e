/*
 * Pairs an office's name and id with its sharing count, as Gson maps them from JSON.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

data class SharedFolder(
    @SerializedName("OfficeName")
    val officeName: String,
    @SerializedName("OfficeId")
    val officeId : Int,
    @SerializedName("CountSharing")
    val countSharing : Int
)
