package com.akexorcist.localizationactivity.ui

import android.content.Context
import android.content.res.Configuration
import android.support.v7.app.AppCompatActivity
import java.util.Locale

/**
 * Stand-in for the LocalizationActivity library, whose served versions are built on AndroidX and
 * can't be the base of these support-library screens. It has only the members the app calls: the
 * chosen language is kept in the library's own preferences, applied to the activity's resources,
 * a change recreates the activity, and an activity that comes back follows a change made elsewhere.
 */
open class LocalizationActivity : AppCompatActivity() {

    private lateinit var appliedLanguage: String

    override fun attachBaseContext(newBase: Context) {
        appliedLanguage = storedLanguage(newBase) ?: Locale.getDefault().language
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(Locale(appliedLanguage))
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onResume() {
        super.onResume()
        val language = storedLanguage(this)
        if (language != null && language != appliedLanguage) recreate()
    }

    /** Takes the language only while none has been chosen yet. */
    fun setDefaultLanguage(language: String) {
        if (storedLanguage(this) == null) setLanguage(language)
    }

    fun setLanguage(language: String) {
        preferences(this).edit().putString(KEY_LANGUAGE, language).commit()
        if (language != appliedLanguage) recreate()
    }

    private fun storedLanguage(context: Context): String? = preferences(context).getString(KEY_LANGUAGE, null)

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private companion object {
        const val PREFERENCES = "localization_activity"
        const val KEY_LANGUAGE = "language"
    }
}
