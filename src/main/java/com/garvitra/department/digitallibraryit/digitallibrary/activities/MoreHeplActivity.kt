/*
 * Collects an ID, full name, organization and phone number and sends them as a forgotten-password
 * request. The submit button only sends the request when all four fields are non-blank, otherwise
 * an alert asks the user to fill them all. On success, the response body is returned to the
 * activity that started this one for a result, and this activity finishes. Errors are mapped to
 * alert dialogs, with a toast as the last fallback. The lateinit progress dialog is created in
 * requestForgotPsw and dismissed by both callbacks.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.ForgotPasswordRequest
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils
import org.json.JSONObject

class MoreHeplActivity : LocalizationActivity() {

    /**
     * Created per request in requestForgotPsw and read only inside that request's callbacks.
     */
    private lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_help)

        // The title is a fixed bilingual literal rather than a string resource, so the language
        // setting does not change it.
        title = "សារទាក់ទង | Contact us!"
        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val isFilledId =
                    findViewById<TextInputEditText>(R.id.edtId).text.toString().trim().isNotEmpty()
                val isFilledFullName =
                    findViewById<TextInputEditText>(R.id.edtFullName).text.toString().trim()
                        .isNotEmpty()
                val isFilledOrg =
                    findViewById<TextInputEditText>(R.id.edtOrganization).text.toString()
                        .trim().isNotEmpty()
                val isFilledPhone =
                    findViewById<TextInputEditText>(R.id.edtPhoneNumber).text.toString().trim()
                        .isNotEmpty()

                // All four fields must be non-blank. For example, a phone number of " " trims to
                // empty, so the fill-all alert appears instead of a request.
                if (isFilledId && isFilledFullName && isFilledOrg && isFilledPhone) {
                    hideKeyboard(findViewById<TextInputEditText>(R.id.edtPhoneNumber))

                    requestForgotPsw()
                } else Utils.createAlertDialog(this@MoreHeplActivity, getString(R.string.fill_all))
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow behaves like the back button, so no result is set and the caller
                // receives the default RESULT_CANCELED.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun requestForgotPsw(){
        dialog = Utils.createProgressDialog(this@MoreHeplActivity, getString(R.string.requesting))
        dialog.show()

        val request: ForgotPasswordRequest = ForgotPasswordRequest(applicationContext)
        // The same four fields checked on submit are read again here and trimmed before sending.
        request.userId = findViewById<TextInputEditText>(R.id.edtId).text.toString().trim()
        request.name = findViewById<TextInputEditText>(R.id.edtFullName).text.toString().trim()
        request.phone = findViewById<TextInputEditText>(R.id.edtPhoneNumber).text.toString().trim()
        request.officeName = findViewById<TextInputEditText>(R.id.edtOrganization).text.toString().trim()

        request.setListener(object : ResponseDataListener{
            override fun onError(message: String) {
                dialog.dismiss()
                Log.d("zzz", "forgotPassword err>> $message")
                // Unlike login, getString throws when error_description is missing, and a body
                // that is not JSON throws too. Both cases land in the catch, which shows the raw
                // message instead.
                try {
                    if (message.contains("com.android.volley.NoConnectionError", true))
                        Utils.createAlertDialog(this@MoreHeplActivity, getString(R.string.no_internet_detail))
                    else if (message.equals("com.android.volley.TimeoutError", true))
                        Utils.createAlertDialog(this@MoreHeplActivity, getString(R.string.request_timeout))
                    else{
                        val jsonObject = JSONObject(message)
                        var errMsg = jsonObject.getString("error_description")
                        Utils.createAlertDialog(this@MoreHeplActivity, "$errMsg")
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                    // The nested try covers a failure while building the alert itself. In that
                    // case a short toast on the application context is the only feedback.
                    try {
                        Utils.createAlertDialog(this@MoreHeplActivity, message)
                    }catch (e: Exception){
                        e.printStackTrace()
                        Toast.makeText(applicationContext, "request failed.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // The raw response body is returned to the caller under the "message" extra.
            override fun onResponse(jsonObject: String) {
                // The dialog is dismissed before finish, so it is closed when the activity ends.
                dialog.dismiss()
                var intent = Intent()
                intent.putExtra("message", jsonObject)
                setResult(RESULT_OK, intent)
                finish()

            }
        })
        request.execute()
    }

}
