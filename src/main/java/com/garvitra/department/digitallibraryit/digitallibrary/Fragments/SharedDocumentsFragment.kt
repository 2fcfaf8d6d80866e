/*
 * Shows a paged list of documents shared with the user's office, fetched from the server and shown
 * in a RecyclerView. onViewCreated wires the views and adapter, requests the first page, and hooks
 * up swipe-to-refresh (reset the offset and clear the list) and scroll load-more (append a null
 * loading row, advance the offset by 20, request again). getSharedDocumentRequest sends the office
 * id and current offset, and its handlers remove the trailing row, append the parsed documents and
 * toggle the empty text and the host's search menu items. The scroll listener and the handlers
 * share offset, itemListTotalCount and the adapter's loading flag.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.Fragments

import android.app.Activity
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
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.DocumentDisplayListAdapterLoadMoreAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetSharedDocumentRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocuments
import com.garvitra.department.digitallibraryit.digitallibrary.utils.HidingScrollListener
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

import org.json.JSONObject

class SharedDocumentsFragment : Fragment() {

    private lateinit var rclDocument: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var documentAdapter: DocumentDisplayListAdapterLoadMoreAdapter
    private lateinit var sharedDocumentProgressBar: ProgressBar
    private lateinit var noDocumentsTxt: TextView
    private lateinit var layoutNoInternet: RelativeLayout
    lateinit var mContext: Context
    /**
     * Holds TotalCount from the latest response, and load-more stops once the adapter list reaches
     * this size.
     */
    private var itemListTotalCount = 0

    /**
     * Start index sent with each request. It rises by 20 per load-more, goes back to 0 on refresh
     * and drops by 20 when a load-more fails.
     */
    private var offset = 0
    /**
     * Load-more fires once the last visible position is within 5 of the item count.
     */
    private val visibleThreshold = 5
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_get_shared_documents, container, false)
    }

    /**
     * Stores the context for later use; a null context throws here so mContext is set before
     * onViewCreated and the request use it.
     */
    override fun onAttach(context: Context?) {

        super.onAttach(context)
        if (context != null) {
            mContext = context
        } else {
            throw NullPointerException()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs the host to be an AppCompatActivity with a support action bar, or the cast or !!
        // throws.
        val actionbar = (activity as AppCompatActivity).supportActionBar!!
        actionbar.title = getString(R.string.share_document)

        rclDocument = view.findViewById(R.id.rclDocument)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        sharedDocumentProgressBar = view.findViewById(R.id.sharedDocumentProgressBar)
        noDocumentsTxt = view.findViewById(R.id.noDocumentsTxt)
        layoutNoInternet = view.findViewById(R.id.layoutNoInternet)

        documentAdapter = DocumentDisplayListAdapterLoadMoreAdapter(activity as AppCompatActivity)

        // The first page (offset 0) is requested before the RecyclerView is configured, and the
        // handlers write straight into the adapter.
        getSharedDocumentRequest()

        rclDocument.setHasFixedSize(true)
        rclDocument.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rclDocument.adapter = documentAdapter

        rclDocument.addItemDecoration(DividerItemDecoration(rclDocument.context, (rclDocument.layoutManager as LinearLayoutManager).orientation))

        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = true
            // Refresh starts paging again from offset 0, and the list is cleared so the response
            // refills it instead of appending after old entries.
            offset = 0
            documentAdapter.sharedDocumentsList.clear()
            getSharedDocumentRequest()

        }

        rclDocument.addOnScrollListener(object : HidingScrollListener() {
            override fun onHide() {
            }

            override fun onShow() {
            }

            override fun onLoadMore() {
                val mLayoutManager = rclDocument.layoutManager as LinearLayoutManager
                totalItemCount = mLayoutManager.itemCount
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()
                // Three checks: no load already running, the user is near the end, and the server
                // has more items. Example: TotalCount 45, 20 items, last visible 16, so 20 <= 21
                // and 20 < 45, and a load starts with offset going to 20.
                if (!documentAdapter.isLoading and (totalItemCount <= lastVisibleItem + visibleThreshold) and (documentAdapter.sharedDocumentsList.size < itemListTotalCount)) {
                    // A null entry stands for the loading row at the end of the list
                    documentAdapter.addSharedDocumentsList(mutableListOf(null))
                    documentAdapter.notifyItemInserted(documentAdapter.sharedDocumentsList.size - 1)
                    offset += 20
                    // Marks a load as running so further scroll events don't send more requests.
                    // The response and error handlers reset it with setLoaded(false).
                    documentAdapter.setLoaded(true)
                    getSharedDocumentRequest()
                }
            }
        })
    }


    fun getSharedDocumentRequest() {
        val request = GetSharedDocumentRequest(mContext)
        // The office id comes from the stored user info and is sent as a string.
        request.officeId = SharedPreferenceHelper(mContext).userInfo.officeId.toString()
        request.offset = offset
        request.setResponseListener(object : ResponseDataListener {
            override fun onResponse(jsonObject: String) {
                sharedDocumentProgressBar.visibility = View.GONE
                layoutNoInternet.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // Drop the trailing entry (the loading row added by onLoadMore)
                val currentSize = documentAdapter.sharedDocumentsList.size
                if (currentSize > 0) {
                    documentAdapter.sharedDocumentsList.removeAt(currentSize - 1)
                    documentAdapter.notifyItemRemoved(currentSize - 1)
                }
                // A blank body is handled like having no documents: the empty text shows and both
                // search items are hidden.
                if (!(jsonObject.trim().isEmpty())) {
                    documentAdapter.setLoaded(false)
                    val jsonrespObj = JSONObject(jsonObject)
                    val jsonArray = jsonrespObj.getJSONArray("SharedDocs")

                    // The server's full count, which onLoadMore compares against the list size to
                    // decide whether another page exists.
                    itemListTotalCount = jsonrespObj.getInt("TotalCount")
                    if (jsonArray.length() > 0) {
                        // This is best effort. The cast, or an mMenu not set yet, can throw, and the
                        // error is ignored so the list still loads.
                        try {
                            (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).isVisible = true
                            (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder).isVisible = false
                        } catch (e: Exception) {
                        }

                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<SharedDocuments> at runtime, so Gson builds SharedDocuments
                        // objects rather than plain maps.
                        val listType = object : TypeToken<ArrayList<SharedDocuments>>() {

                        }.type


                        val documents: MutableList<SharedDocuments> = Gson().fromJson(jsonArray.toString(), listType)
                        documentAdapter.addSharedDocumentsList(documents)
                        // Redraws the whole list after appending, which also covers the earlier
                        // removal of the trailing row.
                        documentAdapter.notifyDataSetChanged()
                    } else {
                        // An empty page ends loading. The empty text shows only when nothing has
                        // loaded at all, so a short final page leaves earlier items on screen.
                        documentAdapter.setLoaded(false)
                        if (documentAdapter.sharedDocumentsList.size == 0) {
                            noDocumentsTxt.visibility = View.VISIBLE
                            try {
                                (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).isVisible = false
                                (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder).isVisible = false
                            } catch (e: Exception) {
                            }

                        }
                    }
                } else {
                    noDocumentsTxt.visibility = View.VISIBLE
                    try {
                        (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).isVisible = false
                        (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder).isVisible = false
                    } catch (e: Exception) {
                    }
                }

            }

            override fun onError(message: String) {

                // Logs the raw error text before the UI is updated.
                Log.wtf("zzzz", "getSharedDocumentRequest err>> " + message)
                sharedDocumentProgressBar.visibility = View.GONE
                noDocumentsTxt.visibility = View.VISIBLE
                swipeRefreshLayout.isRefreshing = false
                // A failed load-more drops its loading row and steps back a page, so scrolling asks again
                if (documentAdapter.isLoading) {
                    documentAdapter.sharedDocumentsList.remove(null)
                    documentAdapter.notifyDataSetChanged()
                    // Example: a failed request for offset 40 puts it back to 20, so the next
                    // load-more asks for 40 again.
                    offset -= 20
                    documentAdapter.setLoaded(false)
                }
                try {
                    (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).isVisible = false
                    (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder).isVisible = false
                } catch (e: Exception) {
                }

                // The error text picks the message: containing NoConnectionError shows the
                // no-internet layout, exactly TimeoutError shows the timeout string, and anything
                // else is parsed as JSON for error_description. Text that isn't such JSON throws,
                // gets printed, and no dialog appears.
                try {
                    if (message.contains("com.android.volley.NoConnectionError", true)) {
                        layoutNoInternet.visibility = View.VISIBLE
                    } else {
                        val msg = if (message.equals("com.android.volley.TimeoutError", true)) {
                            getString(R.string.request_timeout)
                        } else {
                            val json = JSONObject(message)
                            json.getString("error_description")
                        }
                        // The dialog needs an Activity, so the attached context is cast to one.
                        Utils.createAlertDialog(mContext as Activity, msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        request.execute()
    }

    /**
     * Each time the fragment resumes, the no-internet layout is shown or hidden from the host's
     * Wi-Fi state. A host that isn't HomeNavActivity makes the cast throw, and the error is only
     * printed.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (!(activity as HomeNavActivity).isWifiConnected()) {
                layoutNoInternet.visibility = View.VISIBLE
            } else {
                layoutNoInternet.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
