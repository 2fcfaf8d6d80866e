/*
 * Shows the shared office folders in a RecyclerView and keeps the list in step with two server
 * requests. When the view is created, and again on each swipe-to-refresh, the fragment starts one
 * request for the office list and one for the per-office shared document counts. Both callbacks
 * hand their parsed SharedFolder lists to the same adapter and redraw it. The office-list
 * callbacks own the shared screen state: progress bar, empty text, no-internet layout, refresh
 * spinner and the two search menu items in HomeNavActivity. onResume re-checks Wi-Fi on its own to
 * show or hide the no-internet layout.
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
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HomeNavActivity
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.SharedFoldersDisplayListAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetAllOfficesNameRequest
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetSharedDocumentSharingCountRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedFolder
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

import org.json.JSONArray
import org.json.JSONObject

class SharedFolderFragment : Fragment() {
    /**
     * Set first in onAttach and then replaced by the application context in onViewCreated, so the
     * adapter, the requests and the toasts all use the application context.
     */
    lateinit var mContext: Context
    lateinit var folderAdapter: SharedFoldersDisplayListAdapter

    private lateinit var rclSharedFolder: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var layoutNoInternet: RelativeLayout
    private lateinit var noFolderTxt: TextView

    private lateinit var sharedFolderProgressBar: ProgressBar
    private var searchView: SearchView? = null

    /**
     * The non-null assertion throws if the framework ever passes a null context.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.mContext = context!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_shared_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).supportActionBar!!.title = getString(R.string.shared_folder)
        // Must run before folderAdapter is built and the requests start, because all of them read
        // mContext.
        mContext = activity!!.applicationContext
        setHasOptionsMenu(true);
        rclSharedFolder = view.findViewById(R.id.rclSharedFolder)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        sharedFolderProgressBar = view.findViewById(R.id.sharedFolderProgressBar)
        noFolderTxt = view.findViewById(R.id.noFolderTxt)
        layoutNoInternet = view.findViewById(R.id.layoutNoInternetSharedFolder)
        folderAdapter = SharedFoldersDisplayListAdapter(mContext)

        // The count request starts right after this one without waiting for its response, and each
        // callback updates the adapter on its own.
        getAllOfficesNameRequest()
        getAllOfficesSharedDocCountingRequest()
        rclSharedFolder.setHasFixedSize(true);
        rclSharedFolder.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rclSharedFolder.setAdapter(folderAdapter)
        // Takes its orientation from the layout manager set just above, so the dividers fall
        // between vertical rows.
        val dividerItemDecoration = DividerItemDecoration(rclSharedFolder.context, (rclSharedFolder.layoutManager as LinearLayoutManager).orientation)
        rclSharedFolder.addItemDecoration(dividerItemDecoration)

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Only the office-list callbacks set this back to false; the count request's
                // callbacks leave the spinner alone.
                swipeRefreshLayout.isRefreshing = true
                getAllOfficesNameRequest()
                getAllOfficesSharedDocCountingRequest()
            }

        })

    }

    fun getAllOfficesNameRequest() {
        var getOfficeNameReq = GetAllOfficesNameRequest(mContext)
        getOfficeNameReq.setListener(object : ResponseDataListener {
            override fun onError(errorStr: String) {
                Log.d("zzzz", "getAllOfficesNameRequest err>> " + errorStr)
                Toast.makeText(mContext, " error", Toast.LENGTH_SHORT).show()
                sharedFolderProgressBar.visibility = View.GONE
                noFolderTxt.visibility = View.VISIBLE
                //stop Swipe fresh layout
                swipeRefreshLayout.isRefreshing = false

                // Any exception here, such as a host activity that is not HomeNavActivity, is
                // swallowed so the rest of the error handling still runs.
                try {
                    (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).isVisible = false
                    (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder).isVisible = false
                } catch (e: Exception) {

                }

                try {
                    // A substring match, ignoring case, so any error text that includes the Volley
                    // NoConnectionError class name counts as having no connection.
                    if (errorStr.contains("com.android.volley.NoConnectionError", true)) {
                        layoutNoInternet.visibility = View.VISIBLE

                    } else {
                        // Unlike the check above, this must equal the whole string, ignoring case.
                        if (errorStr.equals("com.android.volley.TimeoutError", true)) {
                            val message = getString(R.string.request_timeout)
                            Utils.createAlertDialog(activity!!, message)
                        } else {
                            // Any other error text is expected to be JSON with an
                            // error_description field; if it is not, or if the fragment has lost
                            // its activity, the exception is caught below and no dialog appears.
                            val objError = JSONObject(errorStr)
                            var errorDescription = objError.getString("error_description")
                            Utils.createAlertDialog(activity!!, errorDescription)

                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(strResponse: String) {
                sharedFolderProgressBar.visibility = View.GONE
                //stop Swipe fresh layout
                swipeRefreshLayout.isRefreshing = false
                layoutNoInternet.visibility = View.GONE

                // A blank body is treated as having no folders and hides both search items; a body
                // that is not a JSON array makes the JSONArray call throw, and nothing in this
                // method catches it.
                if (strResponse.trim().isNotEmpty()) {
                    try {
                        (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder).isVisible = true
                        (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).isVisible = false
                    } catch (e: Exception) {

                    }
                    // The array is parsed and printed back to a string so that Gson receives only
                    // a well-formed JSON array.
                    val jsonArray = JSONArray(strResponse)

                    val listType = object : TypeToken<ArrayList<SharedFolder>>() {}.type

                    var folderData = Gson().fromJson<ArrayList<SharedFolder>>(jsonArray.toString(), listType)

                    // Leave out the user's own office
                    for(x in 0..folderData.size-1){
                        // SharedPreferenceHelper is created again on every pass. Only the first
                        // match is removed, and the break is also needed because the range was
                        // fixed at the old size: with 3 folders and the user's office at index 1,
                        // the list shrinks to 2 and index 2 would be out of bounds. An empty list
                        // gives the range 0..-1, so the loop body never runs.
                        if(SharedPreferenceHelper(mContext).userInfo.officeId==folderData[x].officeId){
                            folderData.removeAt(x)
                            break;
                        }
                    }


                    try {
                        // A failure while saving the list is printed and ignored, so the adapter
                        // is still updated.
                        SharedPreferenceHelper(activity!!.applicationContext).storeFoldersList(folderData)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    // Replaces the rows, so a refresh does not list each office twice
                    folderAdapter.setSharedFoldersList(folderData)


                    folderAdapter.notifyDataSetChanged()
                    noFolderTxt.visibility = View.GONE

                } else {
                    noFolderTxt.visibility = View.VISIBLE

                    try {
                        (activity as HomeNavActivity).mMenu.findItem(R.id.action_search).isVisible = false
                        (activity as HomeNavActivity).mMenu.findItem(R.id.action_search_folder).isVisible = false
                    } catch (e: Exception) {

                    }
                }

            }

        })

        getOfficeNameReq.execute()
    }

    fun getAllOfficesSharedDocCountingRequest() {
        var getOfficesSharedDocsReq = GetSharedDocumentSharingCountRequest(mContext)
        // The count request is scoped to the signed-in user's office, read from saved user info.
        getOfficesSharedDocsReq.officeId = SharedPreferenceHelper(mContext).userInfo.officeId.toString()
        getOfficesSharedDocsReq.setResponseListener(object : ResponseDataListener {
            // Unlike the office-list error path, this one only logs and toasts; it leaves the
            // spinner, progress bar and no-internet layout unchanged.
            override fun onError(errorStr: String) {
                Log.d("zzzz", "getAllOfficesSharedDocCountingRequest err>> " + errorStr)
                Toast.makeText(mContext, " error", Toast.LENGTH_SHORT).show()

            }

            override fun onResponse(strResponse: String) {
                // A blank body leaves the adapter's count data unchanged, and a body that is not a
                // JSON array makes the JSONArray call throw, with no catch here.
                if (strResponse.trim().isNotEmpty()) {
                    val jsonArray = JSONArray(strResponse)

                    val listType = object : TypeToken<ArrayList<SharedFolder>>() {}.type

                    var folderSharedDocCountData = Gson().fromJson<ArrayList<SharedFolder>>(jsonArray.toString(), listType)


                    // The counts are parsed into the same SharedFolder model as the office list
                    // and handed to the adapter as a separate list.
                    folderAdapter.addSharedDocCountingList(folderSharedDocCountData)

                    folderAdapter.notifyDataSetChanged()

                }
            }


        })
        getOfficesSharedDocsReq.execute()

    }

    override fun onResume() {
        super.onResume()
        try {
            // Only Wi-Fi is checked here, so the no-internet layout is shown whenever Wi-Fi is
            // off; a cast failure when the host is not HomeNavActivity is caught and printed.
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
