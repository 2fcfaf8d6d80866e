/*
 * Searches workspace documents by title as the user types, optionally narrowed by a From/To date
 * range, and lists the results in a RecyclerView. The text watcher cancels and restarts a Timer on
 * every edit. When the timer fires, requestSearchForWorkspaceDocument runs on the UI thread, and
 * its listener either fills the adapter or shows the empty-state text. The date fields are filled
 * by showDatePickerDailog, and both pickers share one Calendar. Dates are read only when a request
 * is built, so picking a date on its own does not re-run a search.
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
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.DocumentDisplayListForWorkspaceAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseJsonArrayDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.SearchForDocumentInWorkSpaceRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocumentsForWorkspace

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_search.*
import org.json.JSONArray

class SearchForWorkspaceActivity :LocalizationActivity(){
    /**
     * Assigned in onCreate before any listener is registered, so every later callback finds it
     * initialised.
     */
    private lateinit var documentAdapter: DocumentDisplayListForWorkspaceAdapter
    /**
     * Holds the latest debounce timer; onTextChanged cancels it, so only the schedule made after
     * the last edit can fire.
     */
    var timer: Timer? = null
    /**
     * Shared by both date pickers: each pick overwrites it, so the next dialog, From or To, opens
     * on whichever date was chosen last.
     */
    private val mCalendar = Calendar.getInstance()
    /**
     * Set to the item count of the last non-empty result.
     */
    private var size: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        toolbarSearch.setNavigationIcon(R.drawable.ic_arrow_back_white)
        toolbarSearch.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        //start of document workspace
        documentAdapter = DocumentDisplayListForWorkspaceAdapter(this)

        rclDocumentSearch.setHasFixedSize(true)
        rclDocumentSearch.layoutManager =
            LinearLayoutManager(this.applicationContext, LinearLayoutManager.VERTICAL, false)
        rclDocumentSearch.adapter = documentAdapter

        val dividerItemDecoration = DividerItemDecoration(
            rclDocumentSearch.context,
            (rclDocumentSearch.layoutManager as LinearLayoutManager).orientation
        )

        rclDocumentSearch.addItemDecoration(dividerItemDecoration)
        //end of document workspace

        edtSearch.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty: the spinner and clear button are hidden
                // and the list is emptied without sending a request.
                if (s.toString().trim().isNotEmpty()) {
                    searchProgressBar.visibility = View.VISIBLE
                    imgClearSearch.visibility = View.VISIBLE
                    // A new Timer is built for each edit because the previous one was cancelled in
                    // onTextChanged, and a cancelled Timer accepts no new tasks.
                    timer = Timer()
                    // search only after typing has paused for two seconds
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own background thread; the search
                            // touches views, so it is posted back to the UI thread.
                            runOnUiThread({
                                // The Editable is read when the timer fires, not when it was
                                // scheduled, and it is sent untrimmed, so "abc " is searched with
                                // its trailing space.
                                requestSearchForWorkspaceDocument(s.toString())
                            })
                        }
                    }, 2000)
                } else {
                    imgClearSearch.visibility = View.GONE
                    searchProgressBar.visibility = View.GONE
                    try {
                        documentAdapter.clearData()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs before afterTextChanged for each edit, so any pending search is cancelled and
            // the old results are cleared before a new timer is scheduled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (timer != null) {
                    timer!!.cancel()
                }
                try {
                    documentAdapter.clearData()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })

        imgClearSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires the watcher, whose empty branch also hides the clear
                // button and clears the list.
                edtSearch.setText("")
                searchProgressBar.visibility = View.GONE
                try {
                    documentAdapter.clearData()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        })

        txtDateFrom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePickerDailog(txtDateFrom, true)
            }
        })
        txtDateTo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePickerDailog(txtDateTo, false)
            }
        })

        imgDateSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles the date panel open or shut on each tap.
                layoutChooseDate.visibility =
                    if (layoutChooseDate.visibility == View.VISIBLE) View.GONE
                    else View.VISIBLE

                // The ticked calendar icon is shown only when both dates are filled in; with one
                // or none, the plain icon is shown.
                var imgSrc = R.drawable.ic_date_white
                if (!txtDateFrom.text.toString().trim().isEmpty() && !txtDateTo.text.toString()
                        .trim().isEmpty()
                ) imgSrc = R.drawable.ic_calendar_tick_white

                imgDateSearch.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        imgSrc
                    )
                )
            }
        })
    }

    fun requestSearchForWorkspaceDocument(search: String) {
        noDocumentsTxt.visibility = View.GONE
        val request = SearchForDocumentInWorkSpaceRequest(applicationContext)
        request.officeId = SharedPreferenceHelper(applicationContext).userInfo.officeId
        // The date filter is sent only when both fields are filled; a single date is ignored.
        if (!txtDateFrom.text.toString().trim().isEmpty() && !txtDateTo.text.toString().trim()
                .isEmpty()
        )
            // Built as the trimmed To text, a colon, then the trimmed From text, so the later date
            // comes first.
            request.dateMetaValue =
                    "${txtDateTo.text.toString().trim()}:${txtDateFrom.text.toString().trim()}"
        request.titleMetaValue = search

        request.setListener(object : ResponseJsonArrayDataListener {
            override fun onResponse(obj: JSONArray) {
                // A reply for text that has since changed is dropped
                if (search != edtSearch.text.toString()) return
                searchProgressBar.visibility = View.GONE
                // An empty array only shows the no-documents text; the adapter already holds no
                // rows because onTextChanged cleared it.
                if (obj.length() > 0) {
                    noDocumentsTxt.visibility = View.GONE
                    // The anonymous TypeToken subclass keeps the generic list type at runtime, so
                    // Gson builds SharedDocumentsForWorkspace items instead of plain maps.
                    val type = object : TypeToken<kotlin.collections.ArrayList<SharedDocumentsForWorkspace>>() {

                    }.type

                    val documents =
                        Gson().fromJson<kotlin.collections.ArrayList<SharedDocumentsForWorkspace>>(
                            obj.toString(),
                            type
                        )
                    size = documents.size

                    // The adapter's list is replaced and then fully redrawn with
                    // notifyDataSetChanged.
                    documentAdapter.setSharedDocumentsForWorkspaceList(documents)
                    documentAdapter.notifyDataSetChanged()
                } else {
                    noDocumentsTxt.visibility = View.VISIBLE
                }
            }

            // Failures hide the spinner, show the no-documents text and a short toast; the list
            // itself is left as it was.
            override fun onError(message: String) {
                Log.d("zzzz", "searchDocumentRequestworkspace errr>> $message")

                searchProgressBar.visibility = View.GONE
                noDocumentsTxt.visibility = View.VISIBLE
                Toast.makeText(applicationContext, "Search error", Toast.LENGTH_SHORT).show()
            }
        })
        request.execute()

    }

    fun showDatePickerDailog(txt: TextView, isDateFrom: Boolean) {
        // Changes the process-wide default locale, which affects every later default-locale
        // formatting in the app, not just this dialog.
        Locale.setDefault(Locale.ENGLISH)
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {

            override fun onDateSet(
                view: DatePicker?, year: Int, monthOfYear: Int,
                dayOfMonth: Int
            ) {

                // Storing the pick makes the next dialog open on this date.
                mCalendar.set(Calendar.YEAR, year)
                mCalendar.set(Calendar.MONTH, monthOfYear)
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // The month is shifted to 1-based and no field is zero-padded: monthOfYear 0 and
                // dayOfMonth 5 give "-1-5" after the year.
                txt.text = (year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth)


                // Re-evaluated after each pick, so the icon gains its tick once the second of the
                // two dates is set.
                imgDateSearch.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        if (txtDateFrom.text.toString().trim()
                                .isNotEmpty() && txtDateTo.text.toString().trim().isNotEmpty()
                        ) R.drawable.ic_calendar_tick_white
                        else R.drawable.ic_date_white
                    )
                )

            }


        }

        val datePickerDialog = DatePickerDialog(
            this, dateSetListener,


            // open the picker on the last chosen date, today at first
            mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
            mCalendar.get(Calendar.DAY_OF_MONTH)
        )

        // Only the To picker is limited: its earliest selectable day becomes the From date, so the
        // range cannot end before it starts.
        if (!isDateFrom && txtDateFrom.text.toString().trim().isNotEmpty()) {
            // The pattern matches the text written in onDateSet; its numeric fields are separated
            // by dashes, so the unpadded months and days still parse.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date1 = sdf.parse(txtDateFrom.text.toString())
            val minDate = toCalendar(date1)
            // The From date parses to midnight local time, so that day itself stays selectable in
            // the To picker.
            datePickerDialog.datePicker.minDate = minDate.timeInMillis
        }
        datePickerDialog.show()

    }

    /**
     * Wraps the parsed Date in a Calendar in the default time zone, so DatePicker can take its
     * timeInMillis.
     */
    fun toCalendar(date: Date): Calendar {
        val cal = Calendar.getInstance()
        cal.time = date

        return cal
    }


}
