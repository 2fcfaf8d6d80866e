/*
 * Shows one folder's documents in a list that can be refreshed and that loads more pages as the
 * user scrolls, sending an offset that moves in steps of 20. onViewCreated binds the views, builds
 * the adapter and asks for the first page. Swipe-to-refresh resets the offset and clears the list,
 * and the scroll listener appends a null loading row, advances the offset and asks again.
 * getMyFolderFileRequest sends folderId from the arguments and officeId from
 * SharedPreferenceHelper; its listener removes the last row and appends the parsed Docs. The
 * offset, itemListTotalCount and the adapter flag set through setLoaded are state shared between
 * the scroll listener and the request callbacks.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.Fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HomeNavActivity
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.SubFolderDocumentListAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetSharedDocumentByEachSubFolder
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.ObjectFromApiGetDocumentByOfficeFolderPagination
import com.garvitra.department.digitallibraryit.digitallibrary.utils.HidingScrollListener
import org.json.JSONObject

class MyWorkSpaceEachFolderDocumentFragment : Fragment(){

    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * A page is requested once the last visible row is within 5 rows of the end. With
     * totalItemCount 20, lastVisibleItem 15 passes (20 <= 20), but 14 does not (20 <= 19).
     */
    private val visibleThreshold = 5
    /**
     * This holds TotalCount from the latest response. Because it starts at 0, no load-more can
     * fire before the first response arrives, and loading stops once the list size reaches it.
     */
    private var itemListTotalCount:Int=0
    /**
     * This is the start position sent with each request. It is reset to 0 for the first page and
     * on refresh, raised by 20 per extra page, and lowered by 20 when a load-more fails.
     */
    private var offset:Int=0
    lateinit var mContext: Context
    private lateinit var documentAdapter: SubFolderDocumentListAdapter
    private  lateinit var rclOurSharedDocument:RecyclerView
    private lateinit var ourSharedDocumentProgressBar:ProgressBar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var layoutNoInternetOurSharedDocument: RelativeLayout
    private lateinit var noDocumentsTxt: TextView

    /**
     * This is an instance method, so an existing fragment is needed to call it. The "folderId" and
     * "folderName" arguments it stores are read with !! in onViewCreated and
     * getMyFolderFileRequest, so a fragment built without them throws there.
     */
    fun newInstance(folderId: Int,folderName:String): MyWorkSpaceEachFolderDocumentFragment {
        val fragment = MyWorkSpaceEachFolderDocumentFragment()
        val bundle = Bundle()
        bundle.putInt("folderId", folderId)
        bundle.putString("folderName", folderName)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_our_shared_document, container, false)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
             // The stored context is used for the request object, SharedPreferenceHelper and the
             // layout manager. The !! throws if onAttach is given null.
             this.mContext = context!!

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This throws if the host activity is not an AppCompatActivity or has no support action
        // bar.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar!!.title = arguments!!.getString("folderName")
        rclOurSharedDocument=view.findViewById(R.id.rclOurSharedDocument)
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout)
        ourSharedDocumentProgressBar=view.findViewById(R.id.ourSharedDocumentProgressBar)
        noDocumentsTxt=view.findViewById(R.id.noDocumentsTxt)
        layoutNoInternetOurSharedDocument=view.findViewById(R.id.layoutNoInternetOurSharedDocument)

        documentAdapter = SubFolderDocumentListAdapter(activity as AppCompatActivity)
        // The offset is set to 0 so the first request fetches the first page. The list is empty
        // then, so the response's removal of the last row does nothing.
        offset=0
        getMyFolderFileRequest()


        rclOurSharedDocument.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        this.rclOurSharedDocument.layoutManager = layoutManager

        this.rclOurSharedDocument.adapter = documentAdapter

        val dividerItemDecoration : DividerItemDecoration = DividerItemDecoration(
            this.rclOurSharedDocument.context,
            (this.rclOurSharedDocument.layoutManager as LinearLayoutManager).orientation
        )
        this.rclOurSharedDocument.addItemDecoration(dividerItemDecoration)

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                swipeRefreshLayout.isRefreshing = true
                offset=0
                // Clearing before the request makes the reply replace the list instead of
                // appending to it. An empty list also means the response does not remove any row.
                documentAdapter.sharedDocumentsList.clear()
                getMyFolderFileRequest()
            }

        })
        this.rclOurSharedDocument.addOnScrollListener(object : HidingScrollListener() {
            override fun onHide() {

            }

            override fun onShow() {

            }

            override fun onLoadMore() {
                val linearLayoutManager: LinearLayoutManager =
                    (rclOurSharedDocument.getLayoutManager() as LinearLayoutManager)
                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // All three checks must hold: no page request is already marked through setLoaded,
                // the user is near the end, and fewer rows are held than the server's TotalCount.
                if (!documentAdapter.isLoading()
                    && totalItemCount <= lastVisibleItem+visibleThreshold
                    && documentAdapter.sharedDocumentsList.size < itemListTotalCount
                ) {
                    // null placeholder item while the next page is loading
                    documentAdapter.addSharedDocumentsList(mutableListOf(null))
                    documentAdapter.notifyItemInserted(documentAdapter.sharedDocumentsList.size - 1)

                    offset+=20

                    // This is set before the request so later scroll events fail the isLoading
                    // check until the response or the error clears the flag.
                    documentAdapter.setLoaded(true)
                    getMyFolderFileRequest()

                }
            }

        })
    }

    fun getMyFolderFileRequest() {
        val getSharedDocumentByEachSubFolder = GetSharedDocumentByEachSubFolder(mContext)
        // The arguments are read again on each call, so every page and refresh asks for the same
        // folder.
        getSharedDocumentByEachSubFolder.folderId = arguments!!.getInt("folderId")
        getSharedDocumentByEachSubFolder.officeId = SharedPreferenceHelper(mContext).userInfo.officeId
        getSharedDocumentByEachSubFolder.offset = offset
        getSharedDocumentByEachSubFolder.setListener(object : ResponseDataListener {
            override fun onError(message: String) {
                Log.wtf("zzzz","getMyFolderFileRequest err>> "+message)
                ourSharedDocumentProgressBar.visibility=View.GONE
                // The no-documents text is shown on any error, even when the list already holds
                // rows.
                noDocumentsTxt.visibility=View.VISIBLE
                swipeRefreshLayout.isRefreshing=false
                // A failed load-more drops its loading row and steps back a page, so scrolling asks again
                if (documentAdapter.isLoading()) {
                    documentAdapter.sharedDocumentsList.remove(null)
                    documentAdapter.notifyDataSetChanged()
                    // Stepping back means the next load-more asks for the same page again.
                    offset -= 20
                    documentAdapter.setLoaded(false)
                }
            }

            override fun onResponse(jsonObject: String) {
                ourSharedDocumentProgressBar.visibility=View.GONE
                swipeRefreshLayout.isRefreshing=false

                // drop the last item (the loading placeholder)
                if (documentAdapter.sharedDocumentsList.size > 0) {
                    documentAdapter.sharedDocumentsList
                        .removeAt(documentAdapter.sharedDocumentsList.size - 1)
                    // After the removal, the new size equals the old last index. For example, size
                    // 21 becomes removeAt(20), leaving size 20, then notifyItemRemoved(20).
                    documentAdapter.notifyItemRemoved(documentAdapter.sharedDocumentsList.size)
                }

                // An empty or whitespace-only body is treated like a reply without data. The
                // loading row is already gone, and the no-documents text is shown.
                if(jsonObject.trim().isNotEmpty()) {
                    documentAdapter.setLoaded(false)
                    val objectFromApi = JSONObject(jsonObject)
                    // The fields are read with getInt and getJSONArray, which throw JSONException
                    // when TotalCount or Docs is missing. No handler here catches that exception.
                    itemListTotalCount = objectFromApi.getInt("TotalCount")
                    val docList = objectFromApi.getJSONArray("Docs")
                    if (docList.length() > 0) {
                        noDocumentsTxt.visibility = View.GONE
                        // If mMenu is not set yet or the activity is not a HomeNavActivity, the
                        // exception is swallowed and the search items keep their state.
                        try {
                            (activity as HomeNavActivity).mMenu.findItem(R.id.action_search)
                                .setVisible(true)
                            (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder)
                                .setVisible(false)
                        } catch (e: Exception) {

                        }
                        // The TypeToken lets Gson build a typed list from the Docs array, which is
                        // turned back into a string for parsing.
                        val type = object : TypeToken<ArrayList<ObjectFromApiGetDocumentByOfficeFolderPagination>>() {}.type
                        var responseData = Gson().fromJson<MutableList<ObjectFromApiGetDocumentByOfficeFolderPagination>>(
                            docList.toString(),
                            type
                        )

                        // The page is appended after the existing rows, and the whole list is then
                        // redrawn.
                        documentAdapter.addSharedDocumentsList(responseData)
                        documentAdapter.notifyDataSetChanged()
                    } else {
                        documentAdapter.setLoaded(false)
                        // An empty page that arrives while rows are already shown leaves those
                        // rows and the hidden text as they are. Only an empty list shows the text
                        // and hides both search items.
                        if (documentAdapter.sharedDocumentsList.size == 0) {
                            noDocumentsTxt.visibility = View.VISIBLE
                            try {
                                (activity as HomeNavActivity).mMenu.findItem(R.id.action_search)
                                    .setVisible(false)
                                (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder)
                                    .setVisible(false)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }else{
                    documentAdapter.setLoaded(false)
                    noDocumentsTxt.visibility=View.VISIBLE

                }
            }

        })
        // The listener must be set before execute is called, since that is where this request's
        // results and errors are delivered.
        getSharedDocumentByEachSubFolder.execute()

    }


}
