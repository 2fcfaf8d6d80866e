/*
 * Shows the signed-in user's profile from stored preferences and opens the logout, help, password
 * and language screens. initView fills the name and organization fields from a new
 * SharedPreferenceHelper each time, then wires each button. Logout clears the stored preferences
 * and then starts LoginActivity with flags that clear the task, which empties the back stack. The
 * password screen is started for a result with request code 1213, and onActivityResult shows its
 * returned "message" extra in an alert only when that code comes back with RESULT_OK.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

class MyAccountActivity : BasedActivity() {
    override fun getRootView(): View {
        return window.decorView.rootView
    }

    override fun initView() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.profileNameKh).text =
            SharedPreferenceHelper(applicationContext).userInfo.name

        findViewById<TextView>(R.id.profileNameEn).text =
            SharedPreferenceHelper(applicationContext).userInfo.latinName

        findViewById<TextView>(R.id.profileOrganization).text =
            SharedPreferenceHelper(applicationContext).userInfo.office.officeName

        findViewById<TextView>(R.id.txtLogout).setOnClickListener {
            // The preferences are cleared first so the login screen opens with no stored user.
            SharedPreferenceHelper(applicationContext).clearPrefs()
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK replaces the whole task, so pressing Back on the login
            // screen cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        findViewById<TextView>(R.id.txtHelp).setOnClickListener {
            val intent = Intent(this, HelpMenuActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.txtChangePsw).setOnClickListener {
            val intent = Intent(this, ChangePasswordActivity::class.java)
            // This request code must match the value checked in onActivityResult.
            startActivityForResult(intent, 1213)
        }

        findViewById<TextView>(R.id.txtChangeLanguage).setOnClickListener {
            val intent = Intent(this, ChangeLanguageActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayout() = R.layout.activity_my_account

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or any other request code shows no dialog.
        if (requestCode == 1213 && resultCode == Activity.RESULT_OK) {
            val message = data!!.getStringExtra("message")
            Utils.createAlertDialog(this@MyAccountActivity, message)
        }
    }
}
