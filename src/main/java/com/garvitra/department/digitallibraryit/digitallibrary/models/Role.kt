package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * Represents the structure of a role retrieved from the API.
 *
 * @property roleId The unique ID of the role.
 * @property roleType The type or name of the role.
 */
data class Role(

    @SerializedName("RoleId")
    val roleId: Int,

    @SerializedName("RoleType")
    val roleType: String
)
