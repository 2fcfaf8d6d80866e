/*
 * Shows a list of office folders, each row giving the office name and a sharing count, and opens
 * that office's shared documents when a row is tapped. Callers fill two lists: the folders to
 * show, through set or add, and per-office counts, through add only. onBindViewHolder matches each
 * folder to its count by officeId. The search filter does not read the current list. It reloads
 * the folder list through SharedPreferenceHelper and swaps the matches in as the displayed list.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView

import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.activities.SharedDocumentsByEachOfficeActivity
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedFolder
import kotlinx.android.synthetic.main.layout_shared_folder_item.view.*

class SharedFoldersDisplayListAdapter(private val mContext: Context) : RecyclerView.Adapter<SharedFoldersDisplayListAdapter.SharedFoldersViewHolder>(), Filterable {
    // Backing list for the rows; getItemCount and onBindViewHolder read it by position.
    private var sharedFoldersList = ArrayList<SharedFolder>()
    // Entries here are read only for officeId and countSharing; the list is only ever appended to,
    // so counts from earlier calls stay alongside newer ones.
    private var sharedDocCountingList = ArrayList<SharedFolder>()
    // Assigned in both branches of performFiltering just before it is read, so its lateinit state
    // never throws here.
    private lateinit var filteredFolderList:ArrayList<SharedFolder>

    fun getMContext(): Context {
        return mContext
    }

    fun getSharedFoldersList(): ArrayList<SharedFolder>{
        return sharedFoldersList
    }

    // Copies the given folders into the current list object in place; the caller's list itself is
    // not kept.
    fun setSharedFoldersList(folderList: ArrayList<SharedFolder>){
        this.sharedFoldersList.clear()
        this.sharedFoldersList.addAll(folderList)
    }

    // Appends as given, with no check for folders already present.
    fun addSharedFoldersList(folderList: ArrayList<SharedFolder>){
        this.sharedFoldersList.addAll(folderList)
    }

    fun getSharedDocCountingList(): ArrayList<SharedFolder>{
        return sharedDocCountingList
    }


    fun addSharedDocCountingList(folderList: ArrayList<SharedFolder>){
        this.sharedDocCountingList.addAll(folderList)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedFoldersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_shared_folder_item, parent,false)
        return SharedFoldersViewHolder(view)
    }

    override fun getItemCount(): Int {
        return getSharedFoldersList().size
    }

    override fun onBindViewHolder(holder: SharedFoldersViewHolder, position: Int) {
        // With no counts loaded the scan is skipped and every row shows 0; example: counts [(5,3),
        // (7,1), (5,4)] give the row for office 5 the value 4.
        if (getSharedDocCountingList().size > 0){
            // the last counting entry with the same office id wins
            var sharingCount =0
            // Linear scan over all counts on every bind, so cost grows with the count list.
            for (i in 0 until getSharedDocCountingList().size) {
                if (getSharedFoldersList()[position].officeId == getSharedDocCountingList()[i].officeId){
                    // An office with no matching entry keeps 0.
                    sharingCount = getSharedDocCountingList()[i].countSharing
                }
            }
            holder.bindItem(mContext,getSharedFoldersList()[position],sharingCount)
        }else{
            holder.bindItem(mContext,getSharedFoldersList()[position],0)
        }

    }

    override fun getFilter(): Filter {
        return object :  Filter(){
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val filter = charSequence.toString()
                if (filter.isEmpty()){
                    // an empty query restores the saved folder list
                    filteredFolderList = SharedPreferenceHelper(this@SharedFoldersDisplayListAdapter.getMContext()).loadFoldersList()
                }else {
                    val filteredList =ArrayList<SharedFolder>()
                    // Matching is a case-insensitive substring test on officeName; for example,
                    // the query "dis" keeps "District Office". The saved list is reloaded on every
                    // filter pass.
                    for (folderRow in SharedPreferenceHelper(this@SharedFoldersDisplayListAdapter.getMContext()).loadFoldersList()){
                        if(folderRow.officeName.toLowerCase().contains(filter.toLowerCase())){
                            filteredList.add(folderRow)
                        }
                    }
                    filteredFolderList =filteredList
                }
                val filterResults = Filter.FilterResults()
                // The list travels as an untyped value and is cast back in publishResults.
                filterResults.values =filteredFolderList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The field is reassigned to the result list, so the item count and set/add calls
                // work on the filtered list from here on; filtering starts from the saved list.
                sharedFoldersList = filterResults.values as ArrayList<SharedFolder>
                notifyDataSetChanged()
            }
        }
    }

    // Views are reached through kotlinx synthetic lookups on itemView.
    class SharedFoldersViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindItem(context: Context,sharedFolder: SharedFolder,countSharing: Int){
            itemView.txtOfficeName.text = sharedFolder.officeName
            itemView.txtSharingContent.text = countSharing.toString()
            // The listener is set again on each bind, so a recycled row opens the folder and count
            // it now shows.
            itemView.linearLayoutEachOffice.setOnClickListener {
                val intent = Intent(context, SharedDocumentsByEachOfficeActivity::class.java)
                // The receiving activity has to read these same three keys.
                intent.putExtra("officeID", sharedFolder.officeId)
                intent.putExtra("sharingCount", countSharing)
                intent.putExtra("officeName", sharedFolder.officeName)
                // The adapter holds the application context, which can start an activity only as a new task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            // alternate row backgrounds
            if (adapterPosition % 2 ==0){
                // The getDrawable overload that takes a theme exists from API 21; older versions
                // use the overload without one.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
                    itemView.linearLayoutEachOffice.background = itemView.resources.getDrawable(R.color.lightGrey,context.theme)
                } else {
                    itemView.linearLayoutEachOffice.background = itemView.resources.getDrawable(R.color.lightGrey)
                }
            }else{
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
                    itemView.linearLayoutEachOffice.background = itemView.resources.getDrawable(R.color.white,context.theme)
                } else {
                    itemView.linearLayoutEachOffice.background = itemView.resources.getDrawable(R.color.white)
                }
            }
        }
    }
}
