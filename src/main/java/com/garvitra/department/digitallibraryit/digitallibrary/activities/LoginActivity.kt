/*
 * Signs a user in with two chained network calls. The login button checks that both fields are
 * non-blank, hides the keyboard and sends a login request. When that succeeds, the token and
 * expiry values are stored through SharedPreferenceHelper and the user profile is fetched by the
 * returned UID. The profile is then stored, HomeNavActivity is started in a new task and this
 * activity finishes. The progress dialog field is shared by the callbacks of both requests, so
 * getUserInfoRequest must only run after requestLogin has assigned it. The forgotten-password link
 * only opens HelpMenuActivity.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.google.gson.Gson
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetUserInfoRequest
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.LoginRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.User
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class LoginActivity : LocalizationActivity() {

    /**
     * Assigned anew on each requestLogin call, because it is lateinit, reading it before the first
     * login attempt throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored language code is applied before the layout is set.
        setDefaultLanguage(SharedPreferenceHelper(applicationContext).langCode)
        setContentView(R.layout.layout_login)

        findViewById<TextView>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both fields need at least one non-whitespace character. For example, a user name
                // of "   " trims to a count of 0, so the tap does nothing and shows no message.
                if ((findViewById<EditText>(R.id.edtUserName).text.toString()
                        .trim().count() != 0) && (findViewById<TextInputEditText>(R.id.edtPsw).text.toString()
                        .trim().count() != 0)) {
                    hideKeyboard(findViewById<TextInputEditText>(R.id.edtPsw))
                    requestLogin()
                }
            }
        })

        findViewById<TextView>(R.id.forgetPsw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@LoginActivity, HelpMenuActivity::class.java)
                startActivity(intent)
            }
        })

    }

    fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun requestLogin() {

        // The progress text is a fixed literal, not a string resource, so it is not translated.
        dialog = Utils.createProgressDialog(this@LoginActivity, "requesting")
        dialog.show()
        val request: LoginRequest = LoginRequest(applicationContext)
        // Both values are trimmed before sending, so leading or trailing spaces in the password
        // are dropped.
        request.userName = findViewById<EditText>(R.id.edtUserName).text.toString().trim()
        request.password = findViewById<TextInputEditText>(R.id.edtPsw).text.toString().trim()

        request.setListener(object : ResponseDataListener {
            override fun onError(message: String) {
                Log.d("zzzz", "login err>> $message")
                dialog.dismiss()
                // A missing connection is matched by substring and a timeout by exact name, both
                // ignoring case. Any other message is read as a JSON body carrying
                // "error_description", and is shown as it is when it has none.
                if (message.contains("com.android.volley.NoConnectionError", true))
                    Utils.createAlertDialog(this@LoginActivity, getString(R.string.no_internet_detail))
                else if (message.equals("com.android.volley.TimeoutError", true))
                    Utils.createAlertDialog(this@LoginActivity, getString(R.string.request_timeout))
                else {
                    var errMsg = try { JSONObject(message).optString("error_description", message) } catch (e: JSONException) { message }
                    Utils.createAlertDialog(this@LoginActivity, "$errMsg")
                }
            }

            // The token and both expiry values are stored before the user-info call. The progress
            // dialog stays open until that second request answers.
            override fun onResponse(jsonObject: String) {
                // The four keys read below must all be present, because getString and getLong
                // throw JSONException when a key is absent.
                val jsonObject = JSONObject(jsonObject)

                SharedPreferenceHelper(applicationContext).token = jsonObject.getString("access_token")
                SharedPreferenceHelper(applicationContext).expiredIn = jsonObject.getLong("expires_in")
                SharedPreferenceHelper(applicationContext).expires = jsonObject.getString(".expires")

                // The UID from the login body links the login call to the profile call, and no
                // other data passes between them.
                getUserInfoRequest(jsonObject.getString("UID"))

            }
        })
        request.execute()
    }

    /**
     * Depends on the dialog created in requestLogin, which is dismissed here. A failure drops the
     * half-stored session, so the next start asks for a login again.
     */
    fun getUserInfoRequest(uid: String) {
        var request: GetUserInfoRequest = GetUserInfoRequest(applicationContext)
        request.id = uid
        request.setResponseListener(object : ResponseDataListener {
            override fun onError(message: String) {
                Log.wtf("zzzz", "getUserInfoReq err>> " + message)
                dialog.dismiss()
                SharedPreferenceHelper(applicationContext).clearPrefs()
                // The raw error text is shown here without any parsing, unlike the login error
                // path.
                Utils.createAlertDialog(this@LoginActivity, message)
            }

            override fun onResponse(jsonObject: String) {
                val jsonObject = JSONObject(jsonObject)
                // The body is parsed into a JSONObject and turned back into a string for Gson,
                // which maps it onto User before it is saved as userInfo.
                var obj: User = Gson().fromJson(jsonObject.toString(), User::class.java)
                SharedPreferenceHelper(applicationContext).userInfo = obj
                dialog.dismiss()

                var intent: Intent = Intent(applicationContext, HomeNavActivity::class.java)
                // Because the activity finishes right after starting HomeNavActivity, pressing
                // back from the home screen does not return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()

            }

        })
        request.execute()
    }

}
