/*
 * Describes a folder parsed by Gson, with its office and role ids, folderNameKh, and nested
 * document, office, role and type data.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * "_Documents" is read into one Document, so its JSON value must be an object, while "_Types" is
 * read as a list.
 */
data class MyFolder(

    @SerializedName("FolderId")
    var folderId: Int,
    @SerializedName("FolderName")
    var folderName: String,
    @SerializedName("OfficeId")
    var officeId: Int,
    @SerializedName("RoleId")
    var roleId: Int,
    @SerializedName("FolderNameKh")
    var folderNameKh: String,
    @SerializedName("_Documents")
    var documents: Document,
    @SerializedName("_Office")
    var office: Office,
    @SerializedName("_Role")
    var role: Role,
    @SerializedName("_Types")
    var types: ArrayList<Type>
)
