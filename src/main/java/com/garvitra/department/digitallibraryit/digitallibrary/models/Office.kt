package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * Represents the structure of an office retrieved from the API.
 *
 * @property countSharing The sharing count.
 * @property sharingDate The date of sharing.
 * @property officeId The unique ID of the office.
 * @property officeName The name of the office.
 * @property belongTo The identifier to which the office belongs.
 * @property belongToDpt The department identifier to which the office belongs.
 */
data class Office(

    @SerializedName("CountSharing")
    val countSharing: Int,

    @SerializedName("SharingDate")
    val sharingDate: String,

    @SerializedName("OfficeId")
    val officeId: Int,

    @SerializedName("OfficeName")
    val officeName: String,

    @SerializedName("BelongTo")
    val belongTo: Int,

    @SerializedName("BelongToDpt")
    val belongToDpt: Int
)
