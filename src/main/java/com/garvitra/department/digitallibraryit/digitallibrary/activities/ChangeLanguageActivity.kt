/*
 * Lets the user pick English or Khmer with two checkboxes kept mutually exclusive. The stored code
 * in SharedPreferenceHelper.langCode sets the initial check state. Each click writes the new code
 * back to that helper and then passes it to LocalizationActivity.setLanguage. The up arrow in the
 * action bar acts as back.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.CheckBox

import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper

class ChangeLanguageActivity : LocalizationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView, so the stored code reaches LocalizationActivity before any
        // layout is inflated.
        setDefaultLanguage(SharedPreferenceHelper(applicationContext).langCode)
        setContentView(R.layout.activity_change_language)
        title = getString(R.string.change_language)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<CheckBox>(R.id.checkBoxEnglish).isChecked = SharedPreferenceHelper(applicationContext).langCode == "en"
        // Any stored code other than "en" counts as Khmer, so exactly one box starts checked.
        findViewById<CheckBox>(R.id.checkBoxKhmer).isChecked = SharedPreferenceHelper(applicationContext).langCode != "en"

        // The two checkboxes behave as a pair: toggling one flips the other and stores the chosen language
        findViewById<CheckBox>(R.id.checkBoxEnglish).setOnClickListener {
            // A CheckBox toggles itself before its click listener runs, so English has already
            // flipped here. Starting from English checked: the click unchecks English, Khmer
            // becomes true, English is set to false, and "kh" is stored.
            findViewById<CheckBox>(R.id.checkBoxKhmer).isChecked = !findViewById<CheckBox>(R.id.checkBoxKhmer).isChecked
            findViewById<CheckBox>(R.id.checkBoxEnglish).isChecked = !findViewById<CheckBox>(R.id.checkBoxKhmer).isChecked

            // The code is saved first, then read back through a fresh helper and handed to
            // setLanguage.
            SharedPreferenceHelper(this).langCode = if (this.findViewById<CheckBox>(R.id.checkBoxEnglish).isChecked) "en" else "kh"
            setLanguage(SharedPreferenceHelper(this).langCode)
        }
        findViewById<CheckBox>(R.id.checkBoxKhmer).setOnClickListener {
            // This mirrors the English listener: Khmer has already toggled, English is inverted,
            // then Khmer is forced to the opposite of English.
            findViewById<CheckBox>(R.id.checkBoxEnglish).isChecked = !findViewById<CheckBox>(R.id.checkBoxEnglish).isChecked
            findViewById<CheckBox>(R.id.checkBoxKhmer).isChecked = !findViewById<CheckBox>(R.id.checkBoxEnglish).isChecked
            SharedPreferenceHelper(this).langCode = if (findViewById<CheckBox>(R.id.checkBoxKhmer).isChecked) "kh" else "en"
            setLanguage(SharedPreferenceHelper(this).langCode)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            // Home is the up arrow enabled in onCreate; returning true marks the item as handled.
            android.R.id.home ->{
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


}
