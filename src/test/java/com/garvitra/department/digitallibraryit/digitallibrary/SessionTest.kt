/*
 * Robolectric tests of the login session: the splash screen's choice, storing the session at
 * login, the login errors, a user-info request that is refused after a token was issued, the
 * expiry check, logging out, and the back button on the home screen. Preferences are read through
 * a fresh SharedPreferenceHelper each time, so they show what the app has saved. Each test starts
 * StandIns first and then drives the screens through logIn or by hand.
 */
package com.garvitra.department.digitallibraryit.digitallibrary

import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HomeNavActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.LoginActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.MyAccountActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.SplashScreenActivity
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /**
     * The getter builds a new helper on every read, so each read sees what was saved last.
     */
    private val prefs get() = SharedPreferenceHelper(RuntimeEnvironment.getApplication())

    @Before
    fun startStandIns() = StandIns.start()

    @Test
    fun splashWithLiveSessionGoesHome() {
        logIn()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Advancing the looper's clock by 3 seconds runs the splash screen's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(HomeNavActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginStoresSessionAndOpensHome() {
        val home = logIn()
        assertEquals(HomeNavActivity::class.java.name, home.component!!.className)
        assertTrue(prefs.token.isNotEmpty())
        assertFalse(Utils.checkExpired(prefs.expires))
        assertEquals("Chan Sokha", prefs.userInfo.latinName)
        // The request order shows that the user info is asked for only after the token arrives.
        assertEquals(listOf("token", "api/user"), StandIns.rest.requests.map { it.path })
    }

    @Test
    fun loginErrors() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edtUserName).setText("sokha")
        login.findViewById<View>(R.id.login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(latestAlert())
        // With the password left empty, the app sends nothing and shows no alert.
        assertTrue(StandIns.rest.requests.isEmpty())

        login.findViewById<EditText>(R.id.edtPsw).setText("wrong")
        login.findViewById<View>(R.id.login).performClick()
        idleUntil { latestAlert()?.message()?.startsWith("The user name") == true }
        assertEquals("The user name or password is incorrect.", latestAlert()!!.message())

        // a reply with no error_description, here the server's refusal of a path that isn't the token's
        Constances.baseUrl = StandIns.rest.baseUrl + "api/"
        login.findViewById<View>(R.id.login).performClick()
        idleUntil { latestAlert()?.message()?.contains("Authorization has been denied") == true }

        // The port is freed as soon as it has been read, so any connection to it is refused, which
        // counts here as having no connection.
        Constances.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        login.findViewById<View>(R.id.login).performClick()
        idleUntil { latestAlert()?.message() == login.getString(R.string.no_internet_detail) }
        // None of the failed attempts stored a token.
        assertTrue(prefs.token.isEmpty())
    }

    @Test
    fun userInfoRefusedAfterTheTokenEndsTheLoginWithAMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edtUserName).setText("sokha")
        login.findViewById<EditText>(R.id.edtPsw).setText("sokha2019")
        login.findViewById<View>(R.id.login).performClick()
        // the token is issued; the server restarts before the app asks for the user's info, so that is refused
        val end = System.currentTimeMillis() + 10_000
        // This waits on the real clock without idling the main looper. Volley delivers on that
        // looper, so the token reply stays undelivered and the user-info request can't be sent
        // before the reset. check throws if the wait passes 10 seconds.
        while (requested("token").isEmpty()) check(System.currentTimeMillis() < end).also { Thread.sleep(10) }
        Thread.sleep(300)
        StandIns.rest.reset()
        idleUntil { latestAlert()?.message()?.contains("Authorization has been denied") == true }
        // The refused user info leaves the stored session expired, and no screen is started.
        assertTrue(Utils.checkExpired(prefs.expires))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun homeWithNoStoredWorkspaceOutlivesARefusedFolderRequest() {
        val intent = logIn()
        StandIns.rest.reset()
        val home = Robolectric.buildActivity(HomeNavActivity::class.java, intent).setup().get()
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        // The home screen still adds its workspace entry even though the folder request was
        // refused.
        idleUntil { (0 until menu.size()).any { menu.getItem(it).title == home.getString(R.string.my_workspace) } }
    }

    @Test
    fun checkExpiredTreatsBlankAndPastAsExpired() {
        // Locale.ENGLISH keeps the day and month names in English whatever the device locale is.
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH)
        assertTrue(Utils.checkExpired(""))
        // One minute ago is expired, and one minute ahead is not.
        assertTrue(Utils.checkExpired(format.format(System.currentTimeMillis() - 60_000)))
        assertFalse(Utils.checkExpired(format.format(System.currentTimeMillis() + 60_000)))
    }

    @Test
    fun accountShowsUserAndLogOutClearsSession() {
        logIn()
        val account = Robolectric.buildActivity(MyAccountActivity::class.java).setup().get()
        assertEquals("ចាន់ សុខា", account.findViewById<TextView>(R.id.profileNameKh).text)
        assertEquals("Chan Sokha", account.findViewById<TextView>(R.id.profileNameEn).text)
        assertEquals("Information Technology Office", account.findViewById<TextView>(R.id.profileOrganization).text)

        account.findViewById<View>(R.id.txtLogout).performClick()
        val next = shadowOf(account).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK leaves no earlier screen for back to return to.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(prefs.token.isEmpty())
        assertTrue(Utils.checkExpired(prefs.expires))
    }

    @Test
    fun backClosesDrawerThenAsksBeforeLeaving() {
        val home = Robolectric.buildActivity(HomeNavActivity::class.java, logIn()).setup().get()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        home.onBackPressed()
        // The drawer slides shut only across drawn frames, so frames are drawn before its state is
        // checked.
        drawFrames(home.window.decorView)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNull(latestAlert())

        // With the drawer shut, back asks for confirmation instead of leaving.
        home.onBackPressed()
        assertEquals(home.getString(R.string.exit_app), latestAlert()!!.message())
        // The negative button only closes the alert; the positive one finishes the screen.
        latestAlert()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(latestAlert())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        latestAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }
}
