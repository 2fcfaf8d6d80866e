/*
 * Robolectric tests of the account and help screens: changing the password, switching the
 * language, the forgotten-password and contact forms, and the web portal. The private helpers
 * chain on the activity they act on: type fills a field, click taps a view and then runs the main
 * looper, and error reads a field's error text. forResult follows a tap into the screen that it
 * starts, lets a test fill that screen in, waits for it to finish, and hands its result back to
 * the screen that opened it. Most tests log in first so that a session is stored, and they read
 * the server's replies and records through StandIns.rest.
 */
package com.garvitra.department.digitallibraryit.digitallibrary

import android.app.Activity
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.garvitra.department.digitallibraryit.digitallibrary.activities.ChangeLanguageActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.ChangePasswordActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.ForgotPasswordActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HelpMenuActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HomeNavActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.MoreHeplActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.MyAccountActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.WebViewActivity
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class AccountAndHelpTest {

    /**
     * Runs before every test; the tests read StandIns.rest afterwards, so it has to be started
     * first.
     */
    @Before
    fun start() = StandIns.start()

    /**
     * Returns the receiver through apply, so calls chain. setText replaces the text, so typing
     * into a filled field overwrites it, as the contact-form test does with the ID.
     */
    private fun <T : Activity> T.type(id: Int, text: String): T = apply { findViewById<EditText>(id).setText(text) }

    /**
     * Idling after the click runs the work the click posted, such as dialogs and field errors,
     * before the next assertion. Network replies can arrive later, and the tests wait for those
     * with idleUntil.
     */
    private fun <T : Activity> T.click(id: Int): T = apply {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * TextInputLayout.error is nullable, so this gives null when the field shows no error; the
     * assertNull checks rely on that.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    /** Opens the screen that a tap on [id] starts from [from] for a result, and hands the result back. */
    private fun <T : Activity> forResult(from: Activity, id: Int, screen: Class<T>, use: (T) -> Unit) {
        // The tap must start the screen that the result comes back from.
        from.findViewById<View>(id).performClick()
        // nextStartedActivity takes the intent off the shadow's list, so the same intent is not
        // seen again by a later check.
        val intent = shadowOf(from).nextStartedActivity
        // Building the screen with that intent passes its extras on, just as the real start would.
        val opened = Robolectric.buildActivity(screen, intent).setup().get()
        use(opened)
        // Finishing can wait for a server reply, so this polls instead of idling once.
        idleUntil { opened.isFinishing }
        // Delivers the finished screen's result code and intent to the opener, as onActivityResult
        // would see them.
        shadowOf(from).receiveResult(intent, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
    }

    @Test
    fun changePasswordReportsSuccessOnTheAccountScreen() {
        logIn()
        val account = Robolectric.buildActivity(MyAccountActivity::class.java).setup().get()
        forResult(account, R.id.txtChangePsw, ChangePasswordActivity::class.java) {
            it.type(R.id.edtCurrentPsw, "sokha2019").type(R.id.edtNewPsw, "library2026").type(R.id.edtConfirmPsw, "library2026")
                .click(R.id.btnSubmit)
        }
        // The account screen shows the success alert only after the result has come back to it.
        assertEquals(account.getString(R.string.change_success), latestAlert()!!.message())
        // Splits the form body on "&" and each pair at its first "=". Empty pieces are dropped and
        // values are not URL-decoded. For example, "UserId=u-1001&..." gives the key UserId with
        // the value u-1001.
        assertEquals(mapOf("UserId" to "u-1001", "CurrentPassword" to "sokha2019", "Password" to "library2026"),
            requested("api/user_password").single().body.split("&").filter { it.isNotEmpty() }.associate { it.substringBefore("=") to it.substringAfter("=") })
        // A login with the new password reaching the home screen shows that the server stored the
        // change.
        assertEquals(HomeNavActivity::class.java.name, logIn("sokha", "library2026").component!!.className)
    }

    @Test
    fun changePasswordShowsTheServersTextForAWrongCurrentPassword() {
        logIn()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
            .type(R.id.edtCurrentPsw, "guess").type(R.id.edtNewPsw, "library2026").type(R.id.edtConfirmPsw, "library2026")
            .click(R.id.btnSubmit)
        // The alert repeats the server's own text, and it appears only once the reply has come in.
        idleUntil { latestAlert()?.message() == "The current password is incorrect." }
        // On a refused change the screen stays open, so the user can try again.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun changePasswordRules() {
        logIn()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // With only the current password filled in, both empty fields get their own error and the
        // filled one gets none.
        screen.type(R.id.edtCurrentPsw, "sokha2019").click(R.id.btnSubmit)
        assertEquals(screen.getString(R.string.input_new_psw), screen.error(R.id.newPswWrapper))
        assertEquals(screen.getString(R.string.input_confirm_psw), screen.error(R.id.confirmPswWrapper))
        assertNull(screen.error(R.id.currentPswWrapper))

        screen.type(R.id.edtNewPsw, "library2026").click(R.id.btnSubmit)
        assertNull(screen.error(R.id.newPswWrapper))
        assertEquals(screen.getString(R.string.input_confirm_psw), screen.error(R.id.confirmPswWrapper))

        // Mismatched passwords raise an alert and an error on the confirm field together.
        screen.type(R.id.edtConfirmPsw, "library2027").click(R.id.btnSubmit)
        assertEquals(screen.getString(R.string.verify_psw), latestAlert()!!.message())
        assertEquals(screen.getString(R.string.not_match), screen.error(R.id.confirmPswWrapper))
        // No request was ever sent, which shows that every check here runs before the network
        // call.
        assertTrue(requested("api/user_password").isEmpty())
    }

    @Test
    fun changeLanguageSwitchesTextsHereAndOnTheScreenReturnedTo() {
        logIn()
        // The controller is kept instead of the activity, so the account screen's lifecycle can be
        // driven by hand below.
        val account = Robolectric.buildActivity(MyAccountActivity::class.java).setup()
        account.get().findViewById<View>(R.id.txtChangeLanguage).performClick()
        val language: ActivityController<ChangeLanguageActivity> =
            Robolectric.buildActivity(ChangeLanguageActivity::class.java, shadowOf(account.get()).nextStartedActivity)
        // The account screen is paused and stopped before the language screen starts, which
        // follows the order of a real switch between screens.
        account.pause().stop()
        language.setup()
        // English is checked at first, with no language chosen yet.
        assertTrue(language.get().findViewById<CheckBox>(R.id.checkBoxEnglish).isChecked)

        // One tap stores the code and changes this screen's own title at once, without reopening
        // it.
        language.get().click(R.id.checkBoxKhmer)
        assertEquals("kh", SharedPreferenceHelper(RuntimeEnvironment.getApplication()).langCode)
        assertEquals("ប្តូរភាសា", language.get().title)
        assertTrue(language.get().findViewById<CheckBox>(R.id.checkBoxKhmer).isChecked)
        // Coming back to the account screen has to show its texts in the newly chosen language.
        account.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ប្តូរពាក្យសម្ងាត់", account.get().findViewById<TextView>(R.id.txtChangePsw).text)

        // Switching back stores "en" and restores the English title.
        language.get().click(R.id.checkBoxEnglish)
        assertEquals("en", SharedPreferenceHelper(RuntimeEnvironment.getApplication()).langCode)
        assertEquals("Change language", language.get().title)
    }

    @Test
    fun forgottenPasswordRequestIsAnsweredInHelp() {
        val help = Robolectric.buildActivity(HelpMenuActivity::class.java).setup().get()
        // This follows the path from the help screen into the forgotten-password form for a
        // result.
        forResult(help, R.id.txtForgotPassword, ForgotPasswordActivity::class.java) {
            it.type(R.id.edtId, "u-1001").type(R.id.edtFullName, "Chan Sokha").type(R.id.edtOrganization, "IT Office")
                .click(R.id.btnSubmit)
            // With no phone number given, the form refuses with fill_all and sends nothing.
            assertEquals(it.getString(R.string.fill_all), latestAlert()!!.message())
            // latestAlert returns only a dialog that is showing, so dismissing this one keeps it
            // from answering the next check.
            latestAlert()!!.dismiss()
            it.type(R.id.edtPhoneNumber, "012 345 678").click(R.id.btnSubmit)
        }
        // The help screen shows the message that the form returned, built from the name, the phone
        // number and the organization that were typed in.
        assertEquals("Request received: IT support will reset the password of Chan Sokha and call Chan Sokha at 012 345 678 (IT Office).",
            latestAlert()!!.message())
        assertEquals("u-1001", StandIns.rest.passwordRequests.single()["UserId"])

        // The call entry shows its own alert on the same screen.
        help.click(R.id.txtNeedCall)
        assertEquals("Desk Phone: 1000 | 1001", latestAlert()!!.message())
    }

    @Test
    fun contactFormSendsTheSameRequest() {
        val form = Robolectric.buildActivity(MoreHeplActivity::class.java).setup().get()
            .type(R.id.edtId, "u-9999").type(R.id.edtFullName, "Nobody").type(R.id.edtOrganization, "IT Office")
            .type(R.id.edtPhoneNumber, "012").click(R.id.btnSubmit)
        // An unknown ID gets the server's text back, and the form stays open.
        idleUntil { latestAlert()?.message() == "No user has the ID u-9999." }

        // The organization and the phone number are kept from the first try, and only the ID and
        // the name are retyped.
        form.type(R.id.edtId, "u-1002").type(R.id.edtFullName, "Sok Dara").click(R.id.btnSubmit)
        idleUntil { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertTrue(shadowOf(form).resultIntent.getStringExtra("message")!!.contains("Sok Dara"))
        // The refused request for the unknown ID adds nothing to passwordRequests, so single()
        // finds only the accepted one.
        assertEquals("u-1002", StandIns.rest.passwordRequests.single()["UserId"])
    }

    @Test
    fun webPortalLoadsItsSettingAndUpGoesBack() {
        // The URL is set before the screen is built, because the page is loaded during setup.
        Constances.webPortalUrl = StandIns.rest.baseUrl + "portal"
        val portal = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        assertEquals(Constances.webPortalUrl, shadowOf(portal.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // A tap on the up button arrives as the android.R.id.home item and finishes the screen.
        portal.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(portal.isFinishing)
    }
}
