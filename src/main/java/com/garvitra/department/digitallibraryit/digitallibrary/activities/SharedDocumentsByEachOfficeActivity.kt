/*
 * Shows a paged list of documents that one other office has shared with the user's office, using
 * the office id, name and sharing count passed as intent extras. initView sets up the list,
 * pull-to-refresh and a scroll listener only when the sharing count is positive. Refresh and
 * scroll-triggered load-more both call getSharedDocumentRequest, which sends the shared offset
 * field. The response listener removes the trailing placeholder row, appends the parsed
 * SharedDocuments, stores TotalCount to limit further paging, and switches the empty-state text
 * and search menu item. The adapter's loading flag is set before a load-more and cleared on
 * response or error, so scrolling cannot start a second load-more while one is pending.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.DocumentDisplayListAdapterLoadMoreAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetSharedDocumentByEachOfficeRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocuments
import com.garvitra.department.digitallibraryit.digitallibrary.utils.HidingScrollListener

import kotlinx.android.synthetic.main.activity_shared_documents_by_each_office.*

import org.json.JSONObject

class SharedDocumentsByEachOfficeActivity : BasedActivity() {
    override fun getRootView(): View = window.decorView.rootView

    /**
     * Start index sent with each request. It moves in steps of 20, is reset to 0 on refresh, and
     * is stepped back by 20 when a load-more fails.
     */
    private var offset = 0
    /**
     * TotalCount from the latest response. It starts at 0, so no load-more can fire before a first
     * page has arrived.
     */
    private  var itemListTotalCount = 0
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    /**
     * Load-more fires when the last visible row is within 5 of the end. For example, with 20 rows
     * and last visible position 15, the check 20 <= 15 + 5 passes.
     */
    private val visibleThreshold = 5
    private lateinit var documentAdapter: DocumentDisplayListAdapterLoadMoreAdapter
    /**
     * Set in onCreateOptionsMenu. The try blocks around its use absorb the exception thrown if a
     * response arrives before the menu exists.
     */
    lateinit var mMenu: Menu
    override fun getLayout(): Int = R.layout.activity_shared_documents_by_each_office
    override fun initView() {
        title = intent.getStringExtra("officeName")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

       // A missing extra defaults to 0, which shows the empty state without sending any request.
       val totalSharing = intent.getIntExtra("sharingCount",0)

            if (totalSharing > 0){
            getSharedDocumentRequest()

            documentAdapter = DocumentDisplayListAdapterLoadMoreAdapter(this)

            rclDocument.setHasFixedSize(true)
            rclDocument.layoutManager = LinearLayoutManager(applicationContext)
            rclDocument.adapter = documentAdapter

            val dividerItemDecoration = DividerItemDecoration(rclDocument.context, (rclDocument.layoutManager as LinearLayoutManager).orientation)
            rclDocument.addItemDecoration(dividerItemDecoration)

            swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    swipeRefreshLayout.isRefreshing = true
                    // Refresh restarts from the first page with an empty list, so stale rows are
                    // not kept alongside reloaded ones.
                    offset = 0
                    documentAdapter.sharedDocumentsList.clear()
                    getSharedDocumentRequest()
                }
            })

            val mOnScrollListener = object : HidingScrollListener() {
                override fun onShow() {}
                override fun onHide() {}
                override fun onLoadMore() {
                    totalItemCount = (rclDocument.layoutManager as LinearLayoutManager).itemCount
                    lastVisibleItem =
                            (rclDocument.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // All three conditions must hold: no load-more pending, the end is near, and
                    // fewer rows are held than the server's TotalCount.
                    if (!documentAdapter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold && documentAdapter.sharedDocumentsList.size < itemListTotalCount) {
                        // A null entry acts as the loading row. onResponse later drops the last
                        // row on the assumption that it is this placeholder.
                        documentAdapter.addSharedDocumentsList(mutableListOf(null))
                        documentAdapter.notifyItemInserted(documentAdapter.sharedDocumentsList.size - 1)
                        offset += 20
                        // Marks loading so that further scroll events are ignored until onResponse
                        // or onError clears the flag.
                        documentAdapter.setLoaded(true)
                        getSharedDocumentRequest()
                    }
                }
            }
            rclDocument.addOnScrollListener(mOnScrollListener)
        }else {
            sharedDocumentProgressBar.visibility = View.GONE
            noDocumentsTxt.visibility = View.VISIBLE
            swipeRefreshLayout.isRefreshing = false
        }
    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_nav, menu)
        mMenu = menu
        try {
            // Search starts hidden and is shown again only once a response brings at least one
            // document.
            mMenu.findItem(R.id.action_search).isVisible = false
            mMenu.findItem(R.id.action_account).isVisible = false
            mMenu.findItem(R.id.action_search_folder).isVisible = false
        } catch (e: Exception) {

        }
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_search -> {
                startActivity(Intent(applicationContext, SearchActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    fun getSharedDocumentRequest(){
        val request = GetSharedDocumentByEachOfficeRequest(applicationContext)
        // The request pairs the user's own office, read from stored user info, with the sending
        // office from the intent, which defaults to 0.
        request.officeId = SharedPreferenceHelper(applicationContext).userInfo.officeId
        request.fromOfficeId = intent.getIntExtra("officeID", 0)
        request.offset = offset
        request.setListener(object : ResponseDataListener {
                override fun onError(message: String) {
                    Log.wtf("zzzz", "getSharedDocumentRequest err>> $message")
                    sharedDocumentProgressBar.visibility = View.GONE
                    noDocumentsTxt.visibility = View.VISIBLE
                    swipeRefreshLayout.isRefreshing = false
                    // A failed load-more drops its loading row and steps back a page, so scrolling asks again
                    if (documentAdapter.isLoading) {
                        documentAdapter.sharedDocumentsList.remove(null)
                        documentAdapter.notifyDataSetChanged()
                        offset -= 20
                        documentAdapter.setLoaded(false)
                    }
                }

                override fun onResponse(jsonObject: String) {
                    sharedDocumentProgressBar.visibility = View.GONE
                    swipeRefreshLayout.isRefreshing = false
                    // drop the trailing loading placeholder row
                    if (documentAdapter.sharedDocumentsList.size > 0) {
                        documentAdapter.sharedDocumentsList.removeAt(documentAdapter.sharedDocumentsList.size - 1)
                        documentAdapter.notifyItemRemoved(documentAdapter.sharedDocumentsList.size)
                    }
                    if (jsonObject.trim().isNotEmpty()) {
                        documentAdapter.setLoaded(false)
                        val jObj = JSONObject(jsonObject)
                        // Stored as the upper bound that the scroll listener checks before asking
                        // for another page.
                        itemListTotalCount = jObj.getInt("TotalCount")
                        val jsonArray = jObj.getJSONArray("SharedDocs")
                        if (jsonArray.length() > 0) {

                            try {
                                mMenu.findItem(R.id.action_search).isVisible = true

                            }catch (e:Exception){}

                            // The TypeToken keeps the generic element type, so Gson builds
                            // SharedDocuments objects instead of untyped maps.
                            val type = object : TypeToken<ArrayList<SharedDocuments>>() {
                            }.type
                            val fileEntries =
                                Gson().fromJson<MutableList<SharedDocuments>>(jsonArray.toString(), type)
                            documentAdapter.addSharedDocumentsList(fileEntries)
                            documentAdapter.notifyDataSetChanged()

                        } else {
                            documentAdapter.setLoaded(false)

                            // An empty page shows the empty state only when no rows are held; an
                            // empty later page leaves the rows already loaded.
                            if (documentAdapter.sharedDocumentsList.size == 0) {
                                noDocumentsTxt.visibility = View.VISIBLE
                                try {
                                    mMenu.findItem(R.id.action_search).isVisible = false

                                }catch (e:Exception){}
                            }
                        }
                    } else {
                        // A blank response body is treated the same as having no documents.
                        noDocumentsTxt.visibility = View.VISIBLE
                        try {
                            mMenu.findItem(R.id.action_search).isVisible = false

                        }catch (e:Exception){}

                    }
                }


            })
        request.execute()
    }
}
