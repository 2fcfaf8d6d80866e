/*
 * Holds one shared document record as Gson maps it from JSON, each property bound to the key in
 * its @SerializedName, with its owning user and folder nested as User and MyFolder objects.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * Size is an Int, and createdAt and updatedAt stay raw strings, so any date handling happens in
 * the code that reads them.
 */
data class SharedDocumentsForWorkspace(
    @SerializedName("DocumentId")
    val documentId: Int,
    @SerializedName("OfficeId")
    val officeId: Int,
    @SerializedName("FolderId")
    val folderId: Int,
    @SerializedName("_User")
    val user: User,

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
    @SerializedName("_Folder")
    val folder: MyFolder,
    @SerializedName("ContentType")
    val cotentType: String
)
