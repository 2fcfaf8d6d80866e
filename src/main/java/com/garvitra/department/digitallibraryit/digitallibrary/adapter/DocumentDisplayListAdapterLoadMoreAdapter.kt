/*
 * Feeds a RecyclerView with shared documents that can grow page by page, and shows each null entry
 * in the list as a progress-bar row. Callers replace or append entries in sharedDocumentList.
 * getItemViewType maps null to the loading type and anything else to the document type, and
 * onCreateViewHolder and onBindViewHolder pick the matching holder from that. Each document row
 * shows the name, upload day and size, opens the file through FTPConnect from three tap targets,
 * and opens an info dialog. The loading flag is only stored and read back through setLoaded and
 * isLoading.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.adapter

import android.content.Context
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
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.Fragments.dialogs.InfoDisplayDialogFragment
import com.garvitra.department.digitallibraryit.digitallibrary.models.FileViewObject
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocuments
import com.garvitra.department.digitallibraryit.digitallibrary.utils.FTPConnect
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

import java.math.BigInteger

import org.apache.commons.io.FileUtils

class DocumentDisplayListAdapterLoadMoreAdapter(activity: AppCompatActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var VIEW_TYPE_ITEM: Int = 0
    private var loading: Boolean = false
    private val VIEW_TYPE_LOADING: Int=1
    // A null entry stands for the loading row.
    var sharedDocumentList = mutableListOf<SharedDocuments?>()
    private var mContext: Context
    private var mActivity: AppCompatActivity

    val sharedDocumentsList: MutableList<SharedDocuments?>
        get() = sharedDocumentList

    val appCompatActivity: AppCompatActivity
        get() = mActivity

    init {
        mContext = activity.applicationContext
        mActivity = activity
    }

    /**
     * Replaces the contents without calling any notify method, unlike clearData. The input list
     * has no null entries, so a loading row present before the call is dropped as well.
     */
    fun setSharedDocumentsList(list: ArrayList<SharedDocuments>) {
        this.sharedDocumentList.clear()
        this.sharedDocumentList.addAll(list)
    }

    /**
     * Appends the entries unchanged, so any null in the list becomes a loading row. No notify call
     * is made here.
     */
    fun addSharedDocumentsList(list: List<SharedDocuments?>) {
        this.sharedDocumentList.addAll(list)
    }

    fun clearData() {
        this.sharedDocumentList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when {
            viewType == VIEW_TYPE_ITEM -> {
                val view =
                    LayoutInflater.from(mActivity).inflate(
                        R.layout.layout_documents_list_display,
                        parent,
                        false
                    )
                return DocumentDisplayViewHolder(view)
            }
            else -> {
                val view=LayoutInflater.from(mActivity).inflate(R.layout.item_progressbar,parent,false)
                return ViewHolderLoading(view)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when {
            // The !! holds because a DocumentDisplayViewHolder is only created for positions whose
            // entry is non-null, as decided by getItemViewType.
            holder is DocumentDisplayViewHolder -> holder.bindItems(
                appCompatActivity,
                sharedDocumentsList[position]!!
            )
            holder is ViewHolderLoading -> holder.bindItems()
        }
    }

    override fun getItemCount(): Int {
        return this.sharedDocumentsList.size
    }


    /**
     * Example: for a list of [doc, doc, null], positions 0 and 1 return 0 (document) and position
     * 2 returns 1 (loading).
     */
    override fun getItemViewType(position: Int): Int {
        if (this.sharedDocumentsList[position]==null){
            return VIEW_TYPE_LOADING
        }else{return VIEW_TYPE_ITEM}
    }

    /**
     * Only stores the flag; nothing in this class reads it except the isLoading getter.
     */
    fun setLoaded(value:Boolean){
        loading=value
    }

    val isLoading: Boolean
        get() = loading

    inner class DocumentDisplayViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        fun bindItems(context: AppCompatActivity, document: SharedDocuments) {
            itemView.findViewById<TextView>(R.id.txtDocumentTitle).text = document.doucument.name
            // Shows the text before the first "T" of createdAt, then a run of tabs, then the size
            // in readable units; for example, a size of 2048 becomes "2 KB".
            itemView.findViewById<TextView>(R.id.txtDocumentDateUploaded).text =
                document.doucument.createdAt.split("T")[0] + "\t\t\t\t\t\t" + FileUtils.byteCountToDisplaySize(
                    BigInteger.valueOf(document.doucument.size.toLong())
                )
            val extension = document.doucument.extension

            Glide.with(context).load(Utils.getExtensionDrawable(extension))
                .into(itemView.findViewById<ImageView>(R.id.imgFileExtension))

            // The extension icon, the whole file layout and the view icon all start the same
            // FTPConnect task with an identical FileViewObject built from this row's document.
            itemView.findViewById<ImageView>(R.id.imgFileExtension).setOnClickListener {
                FTPConnect(context).execute(
                    FileViewObject(
                        itemView.context,
                        document.doucument.name,
                        document.doucument.extension,
                        document.doucument.url, false
                    )
                )
            }

            itemView.findViewById<LinearLayout>(R.id.layoutFile).setOnClickListener {
                FTPConnect(context).execute(
                    FileViewObject(
                        itemView.context,
                        document.doucument.name,
                        document.doucument.extension,
                        document.doucument.url, false
                    )
                )
            }

            itemView.findViewById<ImageView>(R.id.imgViewDocument).setOnClickListener {
                FTPConnect(context).execute(
                    FileViewObject(
                        itemView.context,
                        document.doucument.name,
                        document.doucument.extension,
                        document.doucument.url, false
                    )
                )
            }

            // Even positions get light grey and odd ones white, so rows 0, 2 and 4 are grey. Both
            // branches set a colour because a recycled holder keeps whatever background it had
            // before.
            if (this.adapterPosition % 2 == 0) {
                val linearLayout = itemView.findViewById<LinearLayout>(R.id.linearLayout)
                // The theme-aware getDrawable overload needs API 21; older versions fall back to
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    linearLayout.background =
                        itemView.resources.getDrawable(R.color.lightGrey, context.theme)
                } else {
                    linearLayout.background =
                        itemView.resources.getDrawable(R.color.lightGrey)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val linearLayout = itemView.findViewById<LinearLayout>(R.id.linearLayout)
                    linearLayout.background =
                        itemView.resources.getDrawable(R.color.white, context.theme)
                } else {
                    val linearLayout = itemView.findViewById<LinearLayout>(R.id.linearLayout)
                    linearLayout.background = itemView.resources.getDrawable(R.color.white)
                }
            }

            // Builds the dialog from this row's document and shows it on the activity's fragment
            // manager under the tag "TAG".
            itemView.findViewById<ImageView>(R.id.imgDocumentInfo).setOnClickListener {
                InfoDisplayDialogFragment().newInstance(document)
                    .show(context.supportFragmentManager, "TAG")
            }
        }
    }

    private inner class ViewHolderLoading(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Only sets the bar to indeterminate, since the loading row has no data to bind.
         */
        fun bindItems(){
            val progressBar=itemView.findViewById<ProgressBar>(R.id.itemProgressbar)
            progressBar.isIndeterminate=true
        }
    }
}
