/*
 * Runs the password reset request: the four fields are checked, then sent as a
 * ForgotPasswordRequest while a progress dialog shows. The listener callbacks close that same
 * dialog. On success the raw response string goes back to the caller as the "message" extra with
 * RESULT_OK and the activity finishes. On error it stays open and shows an alert chosen from the
 * error message. requestForgotPsw assigns the dialog field first, so the callbacks always find it
 * set.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.content.Intent
import android.widget.Toast
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.ForgotPasswordRequest
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils
import kotlinx.android.synthetic.main.activity_forgot_password.*
import org.json.JSONObject

class ForgotPasswordActivity : LocalizationActivity() {

    /**
     * Assigned in requestForgotPsw before execute, which is the only path to the listener
     * callbacks that dismiss it.
     */
    private lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        title = "ភ្លេចពាក្យសំងាត់ | Forgot password"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        btnSubmit.setOnClickListener {

            // Each value is trimmed first, so a field holding only spaces, such as "   ", counts
            // as empty and shows the fill-all alert.
            val allFilled = edtId.text.toString().trim().isNotEmpty() && edtFullName.text.toString().trim().isNotEmpty() &&
                    edtOrganization.text.toString().trim().isNotEmpty() && edtPhoneNumber.text.toString().trim().isNotEmpty()

            if (allFilled) {
                edtPhoneNumber.hideKeyboard()
                requestForgotPsw()
            } else {
                Utils.createAlertDialog(this, getString(R.string.fill_all))
            }
        }
    }

    /**
     * The toolbar up arrow acts like the back button and returns true to consume the event; other
     * items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            super.onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }


    /**
     * Uses this view's window token, so any view in the window can close the soft keyboard.
     */
    fun View.hideKeyboard() {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun requestForgotPsw() {
        dialog = Utils.createProgressDialog(this, getString(R.string.requesting))
        dialog.show()

        val forgotPsw = ForgotPasswordRequest(applicationContext)
        forgotPsw.userId = edtId.text.toString().trim()
        forgotPsw.name = edtFullName.text.toString().trim()
        forgotPsw.phone = edtPhoneNumber.text.toString().trim()
        forgotPsw.officeName = edtOrganization.text.toString().trim()


        // Attached before execute so that any response reaches these callbacks.
        forgotPsw.setListener(object : ResponseDataListener {
            override fun onError(message: String) {
                dialog.dismiss()
                Log.d("zzz", "forgotPassword err>> $message")
                try {

                    // A no-connection error is matched anywhere in the message, but a timeout only
                    // when the whole message equals the class name, ignoring case. Anything else
                    // is parsed as JSON and its "error_description" is shown. If parsing fails or
                    // the key is missing, the catch shows the raw message instead, and a toast is
                    // the last fallback.
                    if (message.contains("com.android.volley.NoConnectionError", true)) {
                        Utils.createAlertDialog(this@ForgotPasswordActivity, getString(R.string.no_internet_detail))
                    } else if (message.equals("com.android.volley.TimeoutError", true)) {
                        Utils.createAlertDialog(this@ForgotPasswordActivity, getString(R.string.request_timeout))
                    } else {
                        val jsErrObj = JSONObject(message)
                        Utils.createAlertDialog(this@ForgotPasswordActivity, jsErrObj.getString("error_description"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        Utils.createAlertDialog(this@ForgotPasswordActivity, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(applicationContext, "request failed.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onResponse(jsonObject: String) {
                dialog.dismiss()

                // The response is returned unparsed; the caller reads it from the "message" key.
                val returnIntent = Intent()
                returnIntent.putExtra("message", jsonObject)
                setResult(Activity.RESULT_OK, returnIntent)

                finish()
            }
        })

        forgotPsw.execute()


    }

}
