package com.garvitra.department.digitallibraryit.digitallibrary.models

import com.google.gson.annotations.SerializedName

/**
 * Represents the structure of shared documents retrieved from the API.
 *
 * @property documentId The unique ID of the shared document.
 * @property documentUid The UID (Unique Identifier) of the shared document.
 * @property toOfficeId The ID of the office to which the document is shared.
 * @property toUID The ID of the user to whom the document is shared.
 * @property fromOfficeId The ID of the office from which the document is shared.
 * @property fromUID The ID of the user from whom the document is shared.
 * @property sharingDate The date when the document is shared.
 * @property doucument The document details.
 * @property fromOffice The office details from which the document is shared.
 */
data class SharedDocuments(

    @SerializedName("DocumentId")
    val documentId: Int,

    @SerializedName("DocumentUid")
    val documentUid: String,

    @SerializedName("ToOfficeId")
    val toOfficeId: Int,

    @SerializedName("ToUID")
    val toUID: Int,

    @SerializedName("FromOfficeId")
    val fromOfficeId: Int,

    @SerializedName("FromUID")
    val fromUID: Int,

    @SerializedName("SharingDate")
    val sharingDate: String,

    @SerializedName("_Document")
    val doucument: Document,

    @SerializedName("_Office1")
    val fromOffice: Office

)
