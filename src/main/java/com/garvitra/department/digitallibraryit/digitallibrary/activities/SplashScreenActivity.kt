/*
 * Shows the splash layout for three seconds, then opens LoginActivity if Utils.checkExpired judges
 * the stored expiry to be past, and otherwise opens HomeNavActivity. It finishes itself after
 * navigating, so pressing back does not return to the splash.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

class SplashScreenActivity : AppCompatActivity() {

    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000 //3 seconds


    internal val mRunnable: Runnable = Runnable {
        // Skips navigation if the activity is already finishing, for example when the user leaves
        // before the delay ends.
        if (!isFinishing) {

            startActivity(if (Utils.checkExpired(SharedPreferenceHelper(applicationContext).expires))
            Intent(applicationContext,LoginActivity::class.java)
            else Intent(applicationContext,HomeNavActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

}
