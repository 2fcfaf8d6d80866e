/*
 * Checks that the splash screen, with no stored session, shows the app name, waits three seconds,
 * then opens the login screen and finishes.
 */
package com.garvitra.department.digitallibraryit.digitallibrary

import android.os.Looper
import android.widget.TextView
import com.garvitra.department.digitallibraryit.digitallibrary.activities.LoginActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    @Test
    fun withoutSessionGoesToLoginAfterThreeSeconds() {
        val activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The first child of the content view is the layout's root, and its first child is the
        // name text.
        val shown = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        assertEquals(activity.getString(R.string.app_name), (shown.getChildAt(0) as TextView).text)

        // After 2900 milliseconds nothing has started, and the next 100 complete the 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
