/*
 * Shows a workspace's shared documents as RecyclerView rows, each with a title, upload date and
 * size, and an icon chosen by file extension. Callers fill the backing list with the set and add
 * methods. Only clearData notifies the RecyclerView; set and add change the list without
 * notifying. On binding, each row gets its activity and document. A tap on the icon, the row or
 * the view button starts an FTPConnect with a FileViewObject for that document, and the info
 * button opens a details dialog.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.adapter

import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.Fragments.dialogs.SubFolderInfoDisplayDialogFragment
import com.garvitra.department.digitallibraryit.digitallibrary.models.FileViewObject
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocumentsForWorkspace
import com.garvitra.department.digitallibraryit.digitallibrary.utils.FTPConnect
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

import org.apache.commons.io.FileUtils

/**
 * Covers the Resources.getDrawable(Int) overload used below for devices older than Lollipop.
 */
@Suppress("DEPRECATION")
class DocumentDisplayListForWorkspaceAdapter(context: AppCompatActivity) :
        RecyclerView.Adapter<DocumentDisplayListForWorkspaceAdapter.DocumentDisplayViewHolder>() {

    var mContext: AppCompatActivity = context
    /**
     * Backing list for every row; getItemCount and onBindViewHolder read it through the getter
     * below.
     */
    var sharedDocumentList: ArrayList<SharedDocumentsForWorkspace> = ArrayList()

    /**
     * Returns the same ArrayList instance rather than a copy, so changes made through it show in
     * the adapter.
     */
    val sharedDocumentsForWorkspaceList: ArrayList<SharedDocumentsForWorkspace>
        get() = sharedDocumentList

    fun clearData() {
        sharedDocumentList.clear()
        // Unlike the set and add methods, this tells the RecyclerView to redraw, so emptied rows
        // disappear at once.
        this.notifyDataSetChanged()
    }

    fun setSharedDocumentsForWorkspaceList(list: ArrayList<SharedDocumentsForWorkspace>) {
        // Keeps the existing ArrayList and swaps its contents, so earlier references to the list
        // stay valid.
        this.sharedDocumentList.clear()
        this.sharedDocumentList.addAll(list)
    }

    fun addSharedDocumentsForWorkspaceList(list: ArrayList<SharedDocumentsForWorkspace>) {
        this.sharedDocumentList.addAll(list)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentDisplayViewHolder {
        return DocumentDisplayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_documents_list_display, parent, false))
    }

    override fun getItemCount(): Int {
        return sharedDocumentsForWorkspaceList.size
    }

    override fun onBindViewHolder(holder: DocumentDisplayViewHolder, position: Int) {
        val context = getContext()
        holder.bindItems(context, sharedDocumentsForWorkspaceList[position])
    }

    /**
     * A null view fails here with a NullPointerException before any binding happens.
     */
    inner class DocumentDisplayViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        fun bindItems(context: AppCompatActivity, doc: SharedDocumentsForWorkspace) {
            // Any exception while binding is swallowed, so a row can keep partly set or recycled
            // values from earlier binds.
            try {
                itemView.findViewById<TextView>(R.id.txtDocumentTitle).text = doc.name
                // Keeps the part before the first "T", so a timestamp of the form
                // YYYY-MM-DDThh:mm:ss shows as YYYY-MM-DD; text without a "T" is kept whole.
                var date: String = doc.createdAt.split("T")[0]
                // The tabs space the date from the size; Commons IO rounds the size down to whole
                // units, so 2048 bytes shows as "2 KB" and 1500 as "1 KB".
                itemView.findViewById<TextView>(R.id.txtDocumentDateUploaded).text = date + "\t\t\t\t\t\t" + FileUtils.byteCountToDisplaySize(doc.size.toBigInteger())
                val extension: String = doc.extension
                Glide.with(context)
                        .load(Utils.getExtensionDrawable(extension))
                        .into(itemView.findViewById<ImageView>(R.id.imgFileExtension))
                itemView.findViewById<ImageView>(R.id.imgFileExtension).setOnClickListener {

                    val docViewObject = FileViewObject(context, doc.name, doc.extension,
                            doc.url, false)
                    val ftpConnect = FTPConnect(context)
                    ftpConnect.execute(docViewObject)

                }
                itemView.findViewById<LinearLayout>(R.id.layoutFile).setOnClickListener {
                    val docViewObject = FileViewObject(context, doc.name, doc.extension,
                            doc.url, false)
                    val ftpConnect = FTPConnect(context)
                    ftpConnect.execute(docViewObject)
                }
                itemView.findViewById<ImageView>(R.id.imgViewDocument).setOnClickListener {
                    val docViewObject = FileViewObject(context, doc.name, doc.extension,
                            doc.url, false)
                    val ftpConnect = FTPConnect(context)
                    ftpConnect.execute(docViewObject)
                }

                // Alternate row backgrounds
                if (adapterPosition % 2 == 0) {
                    // Even adapter positions get light grey and odd ones white, so rows 0 and 2
                    // are grey. The theme-aware overload exists only from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        itemView.findViewById<LinearLayout>(R.id.linearLayout).background = itemView.resources.getDrawable(R.color.lightGrey, context.theme)
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.linearLayout).background = itemView.resources.getDrawable(R.color.lightGrey)

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        itemView.findViewById<LinearLayout>(R.id.linearLayout).background = itemView.resources.getDrawable(R.color.white, context.theme)
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.linearLayout).background = itemView.resources.getDrawable(R.color.white)

                    }

                }
                itemView.findViewById<ImageView>(R.id.imgDocumentInfo).setOnClickListener {
                    val newFragment = SubFolderInfoDisplayDialogFragment()
                    // Passes name, size, content type, the full createdAt timestamp and the
                    // uploader's name to the info dialog.
                    val infoDialog = newFragment.newInstance(doc.name, doc.size, doc.cotentType, doc.createdAt, doc.user.name)
                    infoDialog.show(context.supportFragmentManager, "TAG")
                }


            } catch (_: Exception) {
            }

        }
    }

    fun getContext(): AppCompatActivity {
        return mContext
    }

}
