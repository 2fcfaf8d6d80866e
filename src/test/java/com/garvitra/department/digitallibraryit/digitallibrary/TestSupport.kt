package com.garvitra.department.digitallibraryit.digitallibrary

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.NavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HomeNavActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StandIns
import java.time.Duration

/** Runs the main looper, where Volley and the FTP task deliver, until [done] holds. */
fun idleUntil(seconds: Long = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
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

/** The home screen of a logged-in user, once its first list and its workspace menu are in. */
fun openHome(): HomeNavActivity {
    val home = Robolectric.buildActivity(HomeNavActivity::class.java, logIn()).setup().get()
    val workspace = home.findViewById<NavigationView>(R.id.nav_view).menu
    idleUntil { home.findViewById<RecyclerView>(R.id.rclDocument).adapter!!.itemCount == 20 && workspace.findItem(1) != null }
    return home
}

/** The requests the REST stand-in received on [path]. */
fun requested(path: String) = StandIns.rest.requests.filter { it.path == path }

/** The alert on screen, if one is. */
fun latestAlert(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

fun AlertDialog.message(): String? = findViewById<TextView>(android.R.id.message)?.text?.toString()

/**
 * A finger drag down the list's top, as a user pulls to refresh; then the refresh listener, which
 * the spinner's animation calls at its end (view animations don't run here).
 */
fun pullToRefresh(layout: SwipeRefreshLayout) {
    val time = SystemClock.uptimeMillis()
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f,
            MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, layout.width / 2f, y, 0))
    }
    check(layout.isRefreshing)
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").also { it.isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Drawing passes a few frames apart: they move view animations and the drawer's slide on. */
fun drawFrames(view: View) = repeat(5) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
}
