/*
 * Shows a paged list of documents in a RecyclerView, where a null entry in the list stands for a
 * loading row with a spinner. Callers replace the list with setSharedDocumentsList or append a
 * page with addSharedDocumentsList. Neither method calls notify, so the caller must tell the
 * adapter about the change afterwards. getItemViewType picks the row layout from whether an entry
 * is null, and onCreateViewHolder and onBindViewHolder follow that choice. Each document row shows
 * the name, date, size and an icon for the file type; taps open the file through FTPConnect or
 * show an info dialog.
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
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.garvitra.department.digitallibraryit.digitallibrary.Fragments.dialogs.SubFolderInfoDisplayDialogFragment
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.models.FileViewObject
import com.garvitra.department.digitallibraryit.digitallibrary.models.ObjectFromApiGetDocumentByOfficeFolderPagination
import com.garvitra.department.digitallibraryit.digitallibrary.utils.FTPConnect
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

import java.math.BigInteger

import org.apache.commons.io.FileUtils

class SubFolderDocumentListAdapter(private val mActivity: AppCompatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the rows in display order, and a null element marks where the loading row sits. Both
     * this property and sharedDocumentsList expose the same list object, so any change made
     * through either one shows up at the next bind.
     */
    var sharedDocumentList: MutableList<ObjectFromApiGetDocumentByOfficeFolderPagination?> = ArrayList()
    val sharedDocumentsList: MutableList<ObjectFromApiGetDocumentByOfficeFolderPagination?>
        get() = sharedDocumentList

    /**
     * Clears the list and refills it from the given list, without calling any notify method.
     */
    fun setSharedDocumentsList(list: ArrayList<ObjectFromApiGetDocumentByOfficeFolderPagination>) {
        this.sharedDocumentList.clear()
        this.sharedDocumentList.addAll(list)
    }

    /**
     * Appends a page after the current rows; the page may contain a null placeholder, which will
     * show as a loading row.
     */
    fun addSharedDocumentsList(list: List<ObjectFromApiGetDocumentByOfficeFolderPagination?>) {
        this.sharedDocumentList.addAll(list)
    }

    /**
     * Item rows use type 0 and loading rows use type 1; getItemViewType returns one of these two
     * values.
     */
    private var VIEW_TYPE_ITEM: Int = 0
    private val VIEW_TYPE_LOADING = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_documents_list_display, parent, false)
            return DocumentDisplayViewHolder(view)
        } else {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_progressbar, parent, false)
            return ViewHolderLoading(view)
        }

    }

    override fun getItemCount(): Int {
        return sharedDocumentsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DocumentDisplayViewHolder) {
            // The non-null assertion holds because getItemViewType gives the item view type only
            // to positions whose entry is not null.
            holder.bindItems(appCompatActivity, sharedDocumentsList[position]!!)
        } else if (holder is ViewHolderLoading) {
            holder.bindItems()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (sharedDocumentsList[position] == null)
            VIEW_TYPE_LOADING
        else
            VIEW_TYPE_ITEM
    }

    /**
     * Only callers set and read this flag through setLoaded and isLoading; the adapter itself
     * never checks it.
     */
    private var loading: Boolean = false

    fun setLoaded(value: Boolean) {
        loading = value
    }

    fun isLoading(): Boolean {
        return loading
    }

    class DocumentDisplayViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        fun bindItems(context: AppCompatActivity, document: ObjectFromApiGetDocumentByOfficeFolderPagination) {
            itemView.findViewById<TextView>(R.id.txtDocumentTitle).text = document.name
            // Keep only the date part of the ISO timestamp
            val date = document.createdAt.split("T")[0]
            // Turns the byte count into a readable size with integer steps: 2048 shows as "2 KB"
            // and 1536 shows as "1 KB".
            val size = BigInteger.valueOf(document.size.toLong())
            itemView.findViewById<TextView>(R.id.txtDocumentDateUploaded).text = (date + "\t\t\t\t\t\t"
                    + FileUtils.byteCountToDisplaySize(size))
            val extension = document.extension


            // Picks the icon by looking up a drawable resource id for the document's extension.
            Glide.with(context)
                    .load<Int>(Utils.getExtensionDrawable(extension))
                    .into(itemView.findViewById(R.id.imgFileExtension))
            // All three tap targets build the same FileViewObject with false and start a new
            // FTPConnect task on each tap.
            itemView.findViewById<ImageView>(R.id.imgFileExtension).setOnClickListener {
                val fileViewObject = FileViewObject(itemView.context,document.name,document.extension,document.url,false)
                FTPConnect(context).execute(fileViewObject)
            }

            itemView.findViewById<LinearLayout>(R.id.layoutFile).setOnClickListener {
                val fileViewObject = FileViewObject(itemView.context,document.name,document.extension,document.url,false)
                FTPConnect(context).execute(fileViewObject)
            }

            itemView.findViewById<ImageView>(R.id.imgViewDocument).setOnClickListener {
                val fileViewObject = FileViewObject(itemView.context,document.name,document.extension,document.url,false)
                FTPConnect(context).execute(fileViewObject)
            }
            // Alternate row backgrounds
            if (adapterPosition % 2 == 0) {
                // From API 21 onward, getDrawable takes the activity theme; older versions use the
                // overload without a theme.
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
            // Opens a dialog with the name, size, type name, creation timestamp and uploader name,
            // using the activity's support fragment manager.
            itemView.findViewById<ImageView>(R.id.imgDocumentInfo).setOnClickListener {
                val newFragment = SubFolderInfoDisplayDialogFragment()
                newFragment.newInstance(
                        document.name,
                        document.size,
                        document.type.name,
                        document.createdAt,
                        document.user.name
                ).show(context.supportFragmentManager,"TAG")
            }
        }
    }

    private inner class ViewHolderLoading(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems() {
            val progressBar = itemView.findViewById<ProgressBar>(R.id.itemProgressbar)
            // Makes the spinner run without a progress value.
            progressBar.isIndeterminate = true
        }

    }

    /**
     * Gives the document rows the activity, which they use for Glide, FTPConnect and dialogs.
     */
    val appCompatActivity: AppCompatActivity
        get() = mActivity
}
