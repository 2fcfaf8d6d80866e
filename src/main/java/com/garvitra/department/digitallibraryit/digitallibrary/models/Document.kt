/*
 * Holds one document record parsed from JSON by Gson: its ids, file details, timestamps as
 * strings, and nested user and type objects.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each field from its SerializedName key, such as "DocumentId". A key missing from the
 * JSON leaves that field null despite its non-null type.
 */
data class Document(
    @SerializedName("DocumentId")
    val documentId: Int,
    @SerializedName("OfficeId")
    val officeId: Int,
    @SerializedName("FolderId")
    val folderId: Int,
    @SerializedName("TypeId")
    val typeId: Int,
    @SerializedName("UploadedBy")
    val uploadedBy: Int,
    @SerializedName("Uid")
    val uid: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Extension")
    val extension: String,
    @SerializedName("Url")
    val url: String,
    @SerializedName("Size")
    val size: Int,
    @SerializedName("CreatedAt")
    val createdAt: String,
    @SerializedName("UpdatedAt")
    val updatedAt: String,
    @SerializedName("_User")
    val user: User,
    @SerializedName("_Type")
    val type: Type

)
