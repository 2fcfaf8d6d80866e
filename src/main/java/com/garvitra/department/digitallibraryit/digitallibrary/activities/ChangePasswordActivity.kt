/*
 * Lets a signed-in user change their password by entering the current password, a new one and a
 * confirmation, then sends a change request. Three text watchers keep the field errors and the
 * shared isPswMatched flag up to date while the user types, and the submit click relies on that
 * flag instead of comparing the fields again. requestChangePsw shows a progress dialog held in the
 * dialog field, and both listener callbacks dismiss it. On success the activity returns RESULT_OK
 * with a "message" extra and finishes; on failure it shows an error alert and stays open.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.ChangePasswordRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils
import kotlinx.android.synthetic.main.activity_change_password.*

import org.json.JSONObject

class ChangePasswordActivity : LocalizationActivity() {

    /**
     * Written only by the afterTextChanged of the new and confirm watchers, and starts false.
     * Submitting needs both fields non-blank, so by then one of those watchers has already set it.
     */
    var isPswMatched: Boolean = false
    /**
     * Assigned in requestChangePsw before the request runs, so the listener callbacks can dismiss
     * it. Reading it before the first request would throw UninitializedPropertyAccessException.
     */
    lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        this.title = getString(R.string.change_password)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Each field's error is set or cleared on its own, so every blank field is flagged in one
        // click, not just the first.
        btnSubmit.setOnClickListener {

            val currentPsw = edtCurrentPsw.text.toString()
            if (currentPsw.trim().isEmpty()) {
                currentPswWrapper.error = getString(R.string.input_current_psw)
            } else {
                currentPswWrapper.error = null
            }

            val confirmPsw = edtConfirmPsw.text.toString()
            if (confirmPsw.trim().isEmpty()) {
                confirmPswWrapper.error = getString(R.string.input_confirm_psw)
            } else {
                confirmPswWrapper.error = null
            }

            val newPsw = edtNewPsw.text.toString()
            if (newPsw.trim().isEmpty()) {
                newPswWrapper.error = getString(R.string.input_new_psw)
            } else {
                newPswWrapper.error = null
            }


            // Trimmed text is used, so a field holding only spaces counts as blank and blocks the
            // request.
            val isCurrentPswValidate = currentPsw.trim().isNotEmpty()
            val isNewPswValidate = edtNewPsw.text.toString().trim().isNotEmpty()
            val isConfirmPswValidate = edtConfirmPsw.text.toString().trim().isNotEmpty()

            // The request is only attempted when all three fields are non-blank.
            if (isCurrentPswValidate && isNewPswValidate && isConfirmPswValidate) {

                hideKeyboard(edtConfirmPsw)

                // Uses the flag kept by the watchers rather than comparing the new and confirm
                // fields here.
                if (isPswMatched) {
                    requestChangePsw()
                } else {
                    Utils.createAlertDialog(this, getString(R.string.verify_psw))
                    confirmPswWrapper.error = getString(R.string.not_match)
                }
            }
        }



        edtNewPsw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val isConfirmPswValidate = edtConfirmPsw.text.toString().trim().isNotEmpty()
                val newPsw = edtNewPsw.text.toString().trim()
                // Compares the trimmed new password with the untrimmed confirmation. For example,
                // "abc " in both fields becomes "abc" against "abc ", so they count as a mismatch.
                if (isConfirmPswValidate && newPsw != edtConfirmPsw.text.toString()) {
                    confirmPswWrapper.error = getString(R.string.not_match)
                    newPswWrapper.error = getString(R.string.not_match)
                    isPswMatched = false
                } else {
                    // This branch also runs while the confirmation is blank, setting the flag
                    // true. Submitting is still blocked by the blank check in the click handler.
                    isPswMatched = true
                    confirmPswWrapper.error = null
                    newPswWrapper.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clears the error only from the second character on, so a one-character entry
                // keeps the earlier error. afterTextChanged runs after this and may set not_match
                // again.
                if(s.toString().length > 1){
                    newPswWrapper.error = null
                }
            }

        })


        edtConfirmPsw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val isNewPswValidate = edtNewPsw.text.toString().trim().isNotEmpty()
                val newPsw = edtNewPsw.text.toString().trim()
                // Mirrors the new-password watcher, so an edit to either field updates the match
                // flag and both errors.
                if (isNewPswValidate && newPsw != edtConfirmPsw.text.toString()) {
                    confirmPswWrapper.error = getString(R.string.not_match)
                    newPswWrapper.error = getString(R.string.not_match)
                    isPswMatched = false
                } else {
                    isPswMatched = true
                    confirmPswWrapper.error = null
                    newPswWrapper.error = null
                }
            }


            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().length > 1){
                    confirmPswWrapper.error = null
                }
            }
        })


        edtCurrentPsw.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().length > 1){
                    currentPswWrapper.error = null
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

    }


    fun hideKeyboard(view: View) {
        // Closes the soft keyboard for the window that holds the given view. Flag 0 requests no
        // special hide behaviour.
        val inputMethodManager = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // The action-bar up arrow behaves like the back button, with no result set.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun requestChangePsw() {
        // A new dialog is made for each submit, replacing the previous reference.
        dialog = Utils.createProgressDialog(this, "requesting")
        dialog.show()
        val request = ChangePasswordRequest(applicationContext)
        request.userId = SharedPreferenceHelper(this).userInfo.userId
        request.currentPassword = edtCurrentPsw.text.toString().trim()
        // Sends the confirmation text as the new password. Because of the match check, its trimmed
        // value equals the trimmed new-password field.
        request.password = edtConfirmPsw.text.toString().trim()

        request.setListener(object : ResponseDataListener {
            override fun onError(message: String) {
                dialog.dismiss()
                Log.d("zzz", "changePassword err>> $message")
                try {
                    // The message text is checked against Volley error class names. A
                    // NoConnectionError anywhere in it, ignoring case, shows the no-internet alert
                    // and returns.
                    if (message.contains("com.android.volley.NoConnectionError",true)) {
                        Utils.createAlertDialog(this@ChangePasswordActivity, getString(R.string.no_internet_detail))
                        return
                    }
                    // A timeout must match the whole message, ignoring case. Any other message is
                    // parsed as JSON and its error_description is shown.
                    val err = if(message.equals("com.android.volley.TimeoutError", true)){
                        getString(R.string.request_timeout)
                    }else{
                        val obj = JSONObject(message)
                        obj.getString("error_description")
                    }
                    Utils.createAlertDialog(this@ChangePasswordActivity, err)
                } catch (e: Exception) {
                    // If JSON parsing or the key lookup throws, the raw message is shown instead,
                    // and if that alert also fails, a short toast is shown.
                    e.printStackTrace()
                    try {
                        Utils.createAlertDialog(this@ChangePasswordActivity, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(applicationContext, "request failed.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onResponse(jsonObject: String) {
                // The response body is not read; success is reported to the caller only through
                // the result Intent.
                dialog.dismiss()
                val i = Intent()
                i.putExtra("message",getString(R.string.change_success))
                setResult(RESULT_OK, i)
                finish()
            }
        })
        request.execute()
    }

}
