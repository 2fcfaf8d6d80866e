/*
 * Downloads one remote file over FTP into a "Digital Library" folder on external storage, then
 * opens it in another app. onPreExecute shows a progress dialog. doInBackground fetches the file
 * only if it is not already on disk. onPostExecute dismisses the dialog, rebuilds the same local
 * path and fires a view intent. Both steps derive the file name the same way, so the download and
 * the open meet at one path.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

import com.garvitra.department.digitallibraryit.digitallibrary.models.FileViewObject

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.apache.commons.io.IOUtils
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.json.JSONObject

/**
 * Only the first FileViewObject passed to execute is used. The same object is handed back so
 * onPostExecute can rebuild the path.
 */
class FTPConnect(private val mActivity: AppCompatActivity) : AsyncTask<FileViewObject, JSONObject, FileViewObject>() {
    /**
     * Set only in doInBackground, from the input's context; the error toast reads it.
     */
    lateinit var mContext:Context
    /**
     * Stays uninitialized if dialog creation fails in onPreExecute; onPostExecute catches the
     * resulting exception.
     */
    private lateinit var dialog :AlertDialog
    override fun onPreExecute() {
      try{
          dialog =Utils.createProgressDialog(mActivity,"Viewing")
          dialog.show()
      }catch (e:Exception){
          e.printStackTrace()
      }
    }

    override fun doInBackground(vararg params: FileViewObject): FileViewObject {
        val fileViewObject = params[0]
         mContext = params[0].context

        // The name is the file name plus the extension, with every "/" removed, e.g. "notes/v1" +
        // ".pdf" gives "notesv1.pdf". onPostExecute repeats this, so both must change together.
        var fileName = fileViewObject.fileName + fileViewObject.fileExtension
        if (fileName.contains("/")) {
            fileName = fileName.replace("/", "")
        }

        val con = FTPClient()
        try {

            con.connect(Constances.FTPUrl, Constances.FTPPort)


            con.enterLocalPassiveMode()

            con.login(Constances.FTPUser, Constances.FTPPsw)

            // Binary mode keeps the bytes unchanged, as documents and images require.
            con.setFileType(
                    FTP.BINARY_FILE_TYPE)
            val root = Environment.getExternalStorageDirectory()
            val appDirectoryName = "Digital Library"
            val appDirectory = File(root, appDirectoryName)
            if (!appDirectory.exists()) {
                appDirectory.mkdir()
            }

            val documentFile = File(appDirectory, "/$fileName")
            // A file already on disk is reused without transferring data; the session is still
            // opened and logged out.
            if (!documentFile.exists()) {
                val `in` = con.retrieveFileStream(fileViewObject.remoteLink)

                val out = FileOutputStream(documentFile)
                try {
                    IOUtils.copy( `in`, out)

                    out.flush()
                    // Commons Net needs the data stream closed before completePendingCommand can
                    // read the transfer's final reply.
                    IOUtils.closeQuietly(out)
                    IOUtils.closeQuietly(`in`)
                    // The server's reply tells whether the whole file arrived
                    if (!con.completePendingCommand()) throw IOException(con.replyString)
                } catch (e: Exception) {
                    // A failed download leaves no file behind, so the next view fetches it again
                    IOUtils.closeQuietly(out)
                    IOUtils.closeQuietly(`in`)
                    documentFile.delete()
                    throw e
                }


            }
            con.logout()
            con.disconnect()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.wtf("zzz", "errorz> " + e.message)
            // Toasts need the main thread; this runs on a worker thread
            mActivity.runOnUiThread {
                Toast.makeText(mContext, "Cannot view file!", Toast.LENGTH_SHORT).show()
            }
        } finally {
            // Covers the paths where an exception skipped the normal disconnect.
            if (con.isConnected) con.disconnect()
        }
        return fileViewObject
    }

    override fun onPostExecute(fileViewObject: FileViewObject) {
        super.onPostExecute(fileViewObject)
        try{
            if(dialog.isShowing)
                dialog.dismiss()
        }catch (e:Exception){
            e.printStackTrace()
        }
        try {
            var fileName = fileViewObject.fileName + fileViewObject.fileExtension
            if (fileName.contains("/")) {
                fileName = fileName.replace("/", "")
            }
            val root = Environment.getExternalStorageDirectory()
            // Must match appDirectory/fileName from doInBackground, or a downloaded file is never
            // found.
            val path = root.absolutePath + "/Digital Library/" + fileName


            val file = File(path)
            // No file means the download failed and the user has already seen the error toast.
            if (!file.exists()) return
            val intent = Intent(Intent.ACTION_VIEW)
            // Before Android N a plain file URI is used. From N on, a content URI comes from
            // FileProvider with the authority packageName + ".provider", which has to match a
            // declared provider.
            val uri: Uri =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(file)
                    } else {

                        FileProvider.getUriForFile(fileViewObject.context,
                                fileViewObject.context.applicationContext.packageName + ".provider", file)
                    }
            intent.setDataAndType(uri, Utils.getMimeType(fileViewObject. fileExtension))
            // Lets the receiving viewer app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            fileViewObject.context.startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()

            Toast.makeText(mActivity, "No app for file view!", Toast.LENGTH_SHORT).show()


        }
    }


}
