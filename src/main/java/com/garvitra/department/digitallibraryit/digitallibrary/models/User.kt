/*
 * Holds a user account as Gson maps it from JSON, with identity, contact and account-flag fields
 * plus nested Office and Role objects.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * Two identifiers sit side by side: uid is an Int read from key UID, and userId is a String read
 * from UserId.
 */
data class User(
    @SerializedName("CurrentPassword")
    val currentPassword: String,
    @SerializedName("UID")
    val uid: Int,
    @SerializedName("UserId")
    val userId: String,
    @SerializedName("RoleId")
    val roleId: Int,
    @SerializedName("OfficeId")
    val officeId: Int,
    @SerializedName("Name")
    val name: String,

    @SerializedName("LatinName")
    val latinName: String,

    @SerializedName("Email")
    val email: String,
    @SerializedName("EmaiConfirmed")
    val emaiConfirmed: Boolean,
    @SerializedName("PhoneNumber")
    val phoneNumber: String,
    @SerializedName("IsAccountEnabled")
    val isAccountEnabled: Boolean,
    @SerializedName("_Office")
    val office: Office,
    @SerializedName("_Role")
    val role: Role
)
