package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * Represents the structure of an object retrieved from the API for getting a document by office folder pagination.
 *
 * @property documentId The unique ID for the document.
 * @property officeId The unique ID of the office associated with the document.
 * @property folderId The unique ID of the folder associated with the document.
 * @property uploadedBy The unique ID of the user who uploaded the document.
 * @property uid The UID (Unique Identifier) of the document.
 * @property name The name of the document.
 * @property extension The file extension of the document.
 * @property url The URL where the document can be accessed.
 * @property size The size of the document.
 * @property createdAt The timestamp when the document was created.
 * @property updatedAt The timestamp when the document was last updated.
 * @property user The user information associated with the document.
 * @property type The type information for the document.
 */
data class ObjectFromApiGetDocumentByOfficeFolderPagination(
    @SerializedName("DocumentId")
    var documentId: Int,

    @SerializedName("OfficeId")
    var officeId: Int,

    @SerializedName("FolderId")
    var folderId: Int,

    @SerializedName("UploadedBy")
    var uploadedBy: Int,

    @SerializedName("Uid")
    var uid: String,

    @SerializedName("Name")
    var name: String,

    @SerializedName("Extension")
    var extension: String,

    @SerializedName("Url")
    var url: String,

    @SerializedName("Size")
    var size: Int,

    @SerializedName("CreatedAt")
    var createdAt: String,

    @SerializedName("UpdatedAt")
    var updatedAt: String,

    @SerializedName("_User")
    var user: User,

    @SerializedName("_Type")
    var type: Type
)
