/*
 * Runs a document search screen: typed text is debounced and sent with optional from/to dates and
 * the user's office ids, and the decoded results fill a RecyclerView adapter. Each text edit
 * cancels the pending Timer and empties the adapter, then a non-blank edit schedules a new Timer
 * whose task calls requestSearchDocument on the UI thread. Responses are applied only if the
 * search box still holds the text that was sent. Dates are filled by DatePickerDialog, which
 * shares mCalendar across both fields and limits the "to" picker by the chosen "from" date.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.DocumentDisplayListAdapterLoadMoreAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseJsonArrayDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.SearchForDocumentInWorkSpaceRequest
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.SearchForDocumentRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocuments

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_search.*

import org.json.JSONArray

class SearchActivity : LocalizationActivity() {

    /**
     * Shared by both date pickers, so each dialog opens on the last date picked in either field.
     */
    private val mCalendar = Calendar.getInstance()
    /**
     * Holds the number of documents in the most recently accepted response.
     */
    private var size = 0
    private lateinit var documentAdapter: DocumentDisplayListAdapterLoadMoreAdapter
    /**
     * Pending debounce timer, replaced on each non-blank edit and cancelled in onTextChanged
     * before the next one is created.
     */
    var timer: Timer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored language code is applied before the layout is inflated.
        setDefaultLanguage(SharedPreferenceHelper(applicationContext).langCode)
        setContentView(R.layout.activity_search)
        toolbarSearch.setNavigationIcon(R.drawable.ic_arrow_back_white)
        toolbarSearch.setNavigationOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })
        documentAdapter = DocumentDisplayListAdapterLoadMoreAdapter(this)
        rclDocumentSearch.setHasFixedSize(true)
        rclDocumentSearch.layoutManager = LinearLayoutManager(applicationContext,LinearLayoutManager.VERTICAL,false)
        rclDocumentSearch.adapter = documentAdapter
        val dividerItemDecoration = DividerItemDecoration(rclDocumentSearch.context, (rclDocumentSearch.layoutManager as LinearLayoutManager).orientation)
        rclDocumentSearch.addItemDecoration(dividerItemDecoration)
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

                // Whitespace-only text counts as empty: no search is scheduled, and the list and
                // indicators are cleared instead.
                if (p0.toString().trim().isNotEmpty()) {
                    searchProgressBar.visibility = View.VISIBLE
                    imgClearSearch.visibility = View.VISIBLE
                    // Search only after typing has paused for 2 seconds
                    timer = Timer()
                    // TimerTask runs on the Timer's own background thread, so the request is
                    // posted to the UI thread. The text is read when the task fires, which is
                    // after any edit would have cancelled it.
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                requestSearchDocument(p0.toString())
                            }
                        }
                    }, 2000)
                } else {
                    imgClearSearch.visibility = View.GONE
                    searchProgressBar.visibility = View.GONE
                    try {
                        documentAdapter.clearData()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // onTextChanged runs before afterTextChanged for each edit, so the old timer is
            // cancelled before a new one is created and at most one search stays pending. Clearing
            // here also drops stale results while the user types.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (timer != null) {
                    timer!!.cancel()
                }
                try {
                    documentAdapter.clearData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        imgClearSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Setting empty text also triggers the watcher, which cancels any pending search
                // and takes the blank branch.
                edtSearch.setText("")
                searchProgressBar.visibility = View.GONE
                try {
                    documentAdapter.clearData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        txtDateFrom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                showDatePickerDailog(txtDateFrom, true)

            }
        })


        txtDateTo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDatePickerDailog(txtDateTo, false)
            }
        })

        imgDateSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles the date panel. The icon shows the tick only when both date fields hold
                // text.
                layoutChooseDate.visibility = if (layoutChooseDate.visibility == View.VISIBLE) View.GONE else View.VISIBLE

                imgDateSearch.setImageDrawable(ContextCompat.getDrawable(applicationContext, if (txtDateFrom.text.toString().trim().isNotEmpty() && txtDateTo.text.toString().trim().isNotEmpty()) R.drawable.ic_calendar_tick_white else R.drawable.ic_date_white))
            }
        })
    }


    fun requestSearchDocument(search: String) {
        noDocumentsTxt.visibility = View.GONE
        val request = SearchForDocumentRequest(applicationContext)
        // Blank date fields leave the request's date properties unset, so the search runs without
        // that bound.
        if (txtDateTo.text.toString().trim().isNotEmpty()) {
            request.toDate = txtDateTo.text.toString().trim()
        }
        if (txtDateFrom.text.toString().trim().isNotEmpty()) {
            request.fromDate = txtDateFrom.text.toString().trim()
        }
        request.documentName = search
        // userOfficeId and officeId come from different places: the user's own officeId and the
        // officeId of the user's office object.
        request.userOfficeId = SharedPreferenceHelper(applicationContext).userInfo.officeId
        request.officeId = SharedPreferenceHelper(applicationContext).userInfo.office.officeId
        request.setListener(object : ResponseJsonArrayDataListener {
            override fun onError(message: String) {
                Log.d("zzzz", "searchDocumentRequest errr>> $message")
                searchProgressBar.visibility = View.GONE
                noDocumentsTxt.visibility = View.VISIBLE
                Toast.makeText(applicationContext, "Search error", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(obj: JSONArray) {
                // A reply for text that has since changed is dropped
                if (search != edtSearch.text.toString()) return
                searchProgressBar.visibility = View.GONE
                // An empty array shows the no-documents message. The adapter was already cleared
                // when the text changed, so no earlier results remain.
                if (obj.length() > 0) {
                    noDocumentsTxt.visibility = View.GONE
                    // The TypeToken keeps the generic element type, so Gson builds SharedDocuments
                    // objects instead of generic maps.
                    var listType = object : TypeToken<ArrayList<SharedDocuments>>() {}.type
                    var tempList = Gson().fromJson<ArrayList<SharedDocuments>>(obj.toString(), listType)


                    size = tempList.size
                    documentAdapter.setSharedDocumentsList(tempList)
                    documentAdapter.notifyDataSetChanged()
                } else {
                    noDocumentsTxt.visibility = View.VISIBLE
                }
            }

        })
        request.execute()
    }

    /**
     * Searches the workspace by title using the same response handling as requestSearchDocument,
     * but it sends only one office id.
     */
    fun requestSearchForWorkspaceDocument(search: String) {
        noDocumentsTxt.visibility = View.GONE
        val request = SearchForDocumentInWorkSpaceRequest(applicationContext)
        request.officeId = SharedPreferenceHelper(applicationContext).userInfo.officeId
        // A date filter is sent only when both fields are filled, since it combines them into one
        // value.
        if (txtDateFrom.text.toString().trim().isNotEmpty() && txtDateTo.text.toString().trim().isNotEmpty()) {

            // The value is the "to" text, then a colon, then the "from" text, in that order.
            request.dateMetaValue = "${txtDateTo.text.toString().trim()}:${txtDateFrom.text.toString().trim()}"
        }
        request.titleMetaValue = search
        request.setListener(object : ResponseJsonArrayDataListener {
            override fun onError(message: String) {
                Log.d("zzzz", "searchDocumentRequestworkspace errr>> $message")
                searchProgressBar.visibility = View.GONE
                noDocumentsTxt.visibility = View.VISIBLE
                Toast.makeText(applicationContext, "Search error", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(obj: JSONArray) {
                // A reply for text that has since changed is dropped
                if (search != edtSearch.text.toString()) return
                searchProgressBar.visibility = View.GONE
                if (obj.length() > 0) {
                    noDocumentsTxt.visibility = View.GONE
                    var listType = object : TypeToken<ArrayList<SharedDocuments>>() {}.type
                    var tempList = Gson().fromJson<ArrayList<SharedDocuments>>(obj.toString(), listType)


                    size = tempList.size
                    documentAdapter.setSharedDocumentsList(tempList)
                    documentAdapter.notifyDataSetChanged()
                } else {
                    noDocumentsTxt.visibility = View.VISIBLE
                }
            }

        })
        request.execute()
    }

    fun showDatePickerDailog(txt: TextView, isDateFrom: Boolean) {
        // This changes the JVM default locale for the whole process, not only for this dialog.
        Locale.setDefault(Locale.ENGLISH)
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            mCalendar.set(Calendar.YEAR, year)
            mCalendar.set(Calendar.MONTH, month)
            mCalendar.set(Calendar.DATE, dayOfMonth)
            // Calendar months are 0-based, so the month is shifted by one. It is written without
            // zero padding, so month index 0 and day 5 end in "-1-5".
            txt.text = "$year-${month + 1}-$dayOfMonth"
            // The date icon is refreshed here as well, so the tick appears as soon as the second
            // date is chosen.
            imgDateSearch.setImageDrawable(ContextCompat.getDrawable(applicationContext, if (txtDateFrom.text.toString().trim().isNotEmpty() && txtDateTo.text.toString().trim().isNotEmpty()) R.drawable.ic_calendar_tick_white else R.drawable.ic_date_white))


        }, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DATE))

        // The "to" date cannot be earlier than the chosen "from" date
        if (!isDateFrom) {
            if (txtDateFrom.text.toString().trim().isNotEmpty()) {
                // The pattern parses the unpadded text written above because numeric fields accept
                // fewer digits. An empty or foreign-format "from" text is skipped by the blank
                // check or throws ParseException.
                val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val date = df.parse(txtDateFrom.text.toString())
                val calendar = toCalendar(date)
                val datePicker = datePickerDialog.datePicker
                // The parsed date is midnight local time, so the "from" day itself stays
                // selectable.
                datePicker.minDate = calendar.timeInMillis
            }
        }

        datePickerDialog.show()
    }

    /**
     * Wraps the Date in a Calendar in the default time zone so that its millisecond time can be
     * used as the picker's minimum.
     */
    fun toCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }
}
