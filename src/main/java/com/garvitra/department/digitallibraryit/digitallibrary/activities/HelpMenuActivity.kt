/*
 * Shows the help screen with two links. One opens ForgotPasswordActivity for a result, using
 * request code 1212, and shows the "message" extra it returns when the result is RESULT_OK. The
 * other opens a dialog with fixed IT support phone numbers.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils
import kotlinx.android.synthetic.main.activity_help_menu.*

class HelpMenuActivity : LocalizationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_menu)
        title = "ជំនួយ | Help Menu"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        txtForgotPassword.setOnClickListener {
            // 1212 must match the requestCode check in onActivityResult, or the returned message
            // is never shown.
            startActivityForResult(Intent(this, ForgotPasswordActivity::class.java), 1212)
        }
        txtNeedCall.setOnClickListener {

            AlertDialog.Builder(this)
                    .setTitle("ជំនួយការបច្ចេកទេស | IT Support").setMessage("Desk Phone: 1000 | 1001")
                    .setPositiveButton(resources.getString(R.string.ok), { dialog, which -> dialog.dismiss() })
                    .setCancelable(true)
                    .show()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            super.onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Leaving the reset screen with back gives RESULT_CANCELED, so nothing is shown then. The
        // data!! relies on ForgotPasswordActivity always attaching an intent when it sets
        // RESULT_OK.
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            val msg = data!!.getStringExtra("message")
            Utils.createAlertDialog(this, msg)
        }
    }
}
