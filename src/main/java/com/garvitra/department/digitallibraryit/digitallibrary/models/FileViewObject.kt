/*
 * Groups an Android Context with a remote file's name, extension, link and download flag.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.models

import android.content.Context

data class FileViewObject(
    var context: Context,
    var fileName:String,
    var fileExtension: String,
    var remoteLink:String,
    var isDownload:Boolean
)
