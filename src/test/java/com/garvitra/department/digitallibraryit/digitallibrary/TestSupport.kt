package com.garvitra.department.digitallibraryit.digitallibrary

import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garvitra.department.digitallibraryit.digitallibrary.activities.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper, where Volley and the FTP task deliver, until [done] holds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Logs in through the login screen and gives back the intent it starts. */
fun logIn(user: String = "sokha", password: String = "sokha2019"): Intent {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.edtUserName).setText(user)
    login.findViewById<EditText>(R.id.edtPsw).setText(password)
    login.findViewById<View>(R.id.login).performClick()
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    return shadowOf(login).nextStartedActivity
}

/** The alert on screen, if one is. */
fun latestAlert(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)!!.text.toString()
