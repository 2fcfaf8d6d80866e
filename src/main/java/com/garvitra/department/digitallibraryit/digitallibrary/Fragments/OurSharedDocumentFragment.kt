/*
 * Shows the documents shared by the user's office in a paged list, with pull-to-refresh and
 * load-more on scroll. onViewCreated binds the views, builds the adapter, sends the first request
 * and wires the refresh and scroll listeners. Each request to getOurSharedDocumentRequest sends
 * the current offset with the office id from stored user info. Its response handler appends a page
 * of parsed documents, records the server's total count and toggles the empty text and search menu
 * items. offset, itemListTotalCount and the adapter's list are shared by the listeners and the
 * response handler, and together they decide whether another page is asked for.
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
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HomeNavActivity
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.DocumentDisplayListAdapterLoadMoreAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetOurSharedDocumentRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocuments
import com.garvitra.department.digitallibraryit.digitallibrary.utils.HidingScrollListener

import org.json.JSONObject

class OurSharedDocumentFragment : Fragment() {

    private lateinit var rclOurSharedDocument: RecyclerView

    lateinit var mContext: Context

    private lateinit var ourSharedDocumentProgressBar: ProgressBar

    private lateinit var noDocumentsTxt: TextView

    private lateinit var documentAdapter: DocumentDisplayListAdapterLoadMoreAdapter

    /**
     * Start index sent with each request, moved in steps of 20: reset to 0 on refresh, raised
     * before a load-more, lowered again when that load-more fails.
     */
    private var offset: Int = 0

    /**
     * TotalCount from the latest response; while it is still 0 the size check in onLoadMore fails,
     * so no load-more can start before the first page arrives.
     */
    private var itemListTotalCount: Int = 0

    //pagination
    private val visibleThreshold = 5
    /**
     * Refreshed from the layout manager on each onLoadMore call before the threshold test.
     */
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_our_shared_document, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Kept for building requests and reading shared preferences; the !! throws if the fragment
        // is attached with a null context.
        this.mContext = context!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar!!.title =
            getString(R.string.our_shared_document)
        rclOurSharedDocument = view.findViewById(R.id.rclOurSharedDocument)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        ourSharedDocumentProgressBar = view.findViewById(R.id.ourSharedDocumentProgressBar)
        noDocumentsTxt = view.findViewById(R.id.noDocumentsTxt)

        // Created before the first request because the response handler reads and fills this
        // adapter.
        documentAdapter = DocumentDisplayListAdapterLoadMoreAdapter(activity as AppCompatActivity)
        offset = 0

        getOurSharedDocumentRequest()

        rclOurSharedDocument.setHasFixedSize(true)
        rclOurSharedDocument.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rclOurSharedDocument.adapter = documentAdapter

        val dividerItemDecoration = DividerItemDecoration(
            rclOurSharedDocument.context,
            (rclOurSharedDocument.layoutManager as LinearLayoutManager).orientation
        )
        rclOurSharedDocument.addItemDecoration(dividerItemDecoration)

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipeRefreshLayout.isRefreshing = true
                // A refresh starts paging again from the first page with an empty list, so the
                // reply is not appended to old rows.
                offset = 0
                documentAdapter.sharedDocumentsList.clear()
                getOurSharedDocumentRequest()

            }

        })

        rclOurSharedDocument.addOnScrollListener(object : HidingScrollListener() {
            override fun onLoadMore() {
                val manager = rclOurSharedDocument.layoutManager as LinearLayoutManager
                totalItemCount = manager.itemCount
                lastVisibleItem = manager.findLastVisibleItemPosition()

                // Triggers near the end. For example, with 20 rows and the last visible at
                // position 15, 20 <= 15 + 5 holds, so the next page is fetched unless one is
                // already loading.
                if (!documentAdapter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {

                    // Paging stops once the list reaches the total. If each page holds 20 and
                    // TotalCount is 45, pages load at offsets 0, 20 and 40, giving 45 rows, and
                    // then 45 < 45 fails.
                    if (documentAdapter.sharedDocumentsList.size < itemListTotalCount) {

                        // null entry shows the loading row at the end of the list
                        val item = mutableListOf<SharedDocuments?>(null)
                        documentAdapter.addSharedDocumentsList(item)

                        // The new null row sits at the last index, so only that row is inserted.
                        documentAdapter.notifyItemInserted(documentAdapter.sharedDocumentsList.size - 1)

                        offset += 20
                        // setLoaded(true) is called before the request goes out and
                        // setLoaded(false) after each reply, which brackets the load-more.
                        documentAdapter.setLoaded(true)
                        getOurSharedDocumentRequest()
                    }
                }
            }

            override fun onShow() {

            }

            override fun onHide() {
            }

        })

    }

    /**
     * Needs onViewCreated to have run first, since the handlers touch the progress bar, refresh
     * layout, empty text and adapter.
     */
    fun getOurSharedDocumentRequest() {
        val getOurSharedDocumentRequest = GetOurSharedDocumentRequest(mContext)
        val sharedPreferenceHelper = SharedPreferenceHelper(mContext)
        val userInfo = sharedPreferenceHelper.userInfo
        // The office id comes from stored user info on each call.
        getOurSharedDocumentRequest.fromOfficeId = userInfo.officeId
        getOurSharedDocumentRequest.offset = offset
        getOurSharedDocumentRequest.setResponseListener(object : ResponseDataListener {
            override fun onResponse(jsonObject: String) {
                ourSharedDocumentProgressBar.visibility = View.GONE
                swipeRefreshLayout.setRefreshing(false)
                // drop the loading row added by onLoadMore
                if (documentAdapter.sharedDocumentsList.size > 0) {
                    documentAdapter.sharedDocumentsList.removeAt(documentAdapter.sharedDocumentsList.size - 1)
                    // After removeAt, size equals the removed row's index: 21 rows become 20 and
                    // row 20 is reported removed.
                    documentAdapter.notifyItemRemoved(documentAdapter.sharedDocumentsList.size)
                }
                // A blank reply skips parsing, so the list and the total count stay as they were.
                if (jsonObject.trim().isNotEmpty()) {
                    val jObj = JSONObject(jsonObject)
                    itemListTotalCount = jObj.getInt("TotalCount")
                    val jsonArray = jObj.getJSONArray("SharedDocs")
                    // An empty page only shows the empty text when the list holds nothing at all.
                    // A page past the end of a nonempty list leaves the rows on screen.
                    if (jsonArray.length() == 0) {

                        documentAdapter.setLoaded(false)
                        if (documentAdapter.sharedDocumentsList.size == 0) {
                            noDocumentsTxt.visibility = View.VISIBLE
                            // The menu may not be set yet or the activity may not be a
                            // HomeNavActivity. The exception is caught so the response handling
                            // still finishes.
                            try {
                                (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).setVisible(
                                    false
                                )
                                (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder)
                                    .setVisible(false)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    } else {
                        // Documents exist, so search is shown while folder search stays hidden.
                        noDocumentsTxt.visibility = View.GONE
                        try {
                            (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).setVisible(
                                true
                            )
                            (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder)
                                .setVisible(false)

                        } catch (e: Exception) {
                        }

                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build SharedDocuments items rather than plain maps.
                        val groupListType = object : TypeToken<ArrayList<SharedDocuments>>() {

                        }.type
                        val sharedDocumentsList = Gson().fromJson<MutableList<SharedDocuments>>(
                            jsonArray.toString(),
                            groupListType
                        )
                        documentAdapter.addSharedDocumentsList(sharedDocumentsList)
                        // Rebinds every row, not just the appended range.
                        documentAdapter.notifyDataSetChanged()
                        documentAdapter.setLoaded(false)
                    }
                }
            }

            override fun onError(message: String) {
                Log.wtf("zzzz", "getMyFolderFileRequest err>> " + message)
                ourSharedDocumentProgressBar.visibility = View.GONE
                noDocumentsTxt.visibility = View.VISIBLE
                swipeRefreshLayout.setRefreshing(false)
                // A failed load-more drops its loading row and steps back a page, so scrolling asks again
                if (documentAdapter.isLoading) {
                    // remove(null) drops only the first null entry, the loading row added by
                    // onLoadMore.
                    documentAdapter.sharedDocumentsList.remove(null)
                    documentAdapter.notifyDataSetChanged()
                    offset -= 20
                    documentAdapter.setLoaded(false)
                }
                // On any error, both search items are hidden, just as they are for an empty list.
                try {
                    (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).setVisible(
                        false
                    )
                    (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder)
                        .setVisible(false)

                } catch (e: Exception) {
                }
            }
        })
        getOurSharedDocumentRequest.execute()
    }
}
