/*
 * Offers stateless helper functions through a companion object. They cover screen measures,
 * dialogs, date parsing and expiry checks, mapping file extensions to MIME types and icons, size
 * formatting, hiding the keyboard and switching the UI locale. The helpers share no state. Each
 * one works only on its arguments and the Android context it is given.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.garvitra.department.digitallibraryit.digitallibrary.R

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale

 open class Utils {
    companion object {
        @SuppressLint("PrivateResource")
        fun getStatusBarHeight(context: Context):Int {
            // Looks up the platform's own status bar dimension by name; an ID of 0 means it was
            // not found, so 0 is returned.
            val resourceID = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if ( resourceID > 0)
                context.resources.getDimensionPixelSize(resourceID)
            else 0
        }
      fun getScreenHeight(activity: Activity):Int{
            val displayMetrics=  DisplayMetrics()
            activity.windowManager
                    .defaultDisplay
                    .getMetrics(displayMetrics)

            val height: Int = displayMetrics.heightPixels
            return height

        }
        /**
         * Not cancelable, so back and outside taps leave it up; the caller must show and dismiss
         * it.
         */
        fun createProgressDialog(activity: Activity, msg: String): AlertDialog{
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            val inflater: LayoutInflater = activity.layoutInflater
            val dialogView: View  = inflater.inflate(R.layout.progress_dialog_layout ,null)
            val message = dialogView.findViewById<TextView>(R.id.message)
            message.text = msg
            builder.setView(dialogView)
            builder.setCancelable(false)
            return builder.create()
        }
        /**
         * A blank date counts as expired at once: expire is set to now, and today is read later,
         * so today >= expire holds. A non-blank date must follow the pattern "EEE, dd MMM yyyy
         * HH:mm:ss" in English; otherwise parse throws ParseException.
         */
        fun checkExpired(date:String): Boolean {
            var goneDate: Boolean
            val expire: Long =if(date.trim().isEmpty() ){
                Calendar.getInstance().timeInMillis
            }else
                java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).parse(date).time

            val today = System.currentTimeMillis()
            goneDate = today >= expire

            return goneDate
        }


        /**
         * Uses substring tests in order, and the first match wins, so ".docx" already hits the
         * ".doc" branch. An extension with no match falls back to "application/pdf".
         */
        fun getMimeType(extension: String):String{
            var mimeType = "application/pdf"

            when{
                extension.contains(".pdf")->{
                    return "application/pdf"
                }
                extension.contains(".doc")|| extension.contains(".docx")->{
                    return "application/msword"
                }

                extension.contains(".ppt")|| extension.contains(".pptx")->{
                    return "application/vnd.ms-powerpoint"
                }
                extension.contains(".xls")|| extension.contains(".xlsx")->{
                    return "application/vnd.ms-excel"
                }
                extension.contains(".zip")|| extension.contains(".rar")->{
                    return "application/zip"
                }
                extension.contains(".rtf")->{
                    return "application/rtf"
                }
                extension.contains(".wav")->{
                    return "audio/x-wav"
                }
                extension.contains(".mp3")->{
                    return "audio/mpeg"
                }
                extension.contains(".gif")->{
                    return "image/gif"
                }
                extension.contains(".jpg")|| extension.contains(".jpeg")->{
                    return "image/jpeg"
                }
                extension.contains(".png")->{
                    return "image/png"
                }
                extension.contains(".txt")->{
                    return "text/plain"
                }
                // The last test has no dot, so any extension containing "mpeg" matches.
                extension.contains(".3gp")|| extension.contains(".mpg")|| extension.contains("mpeg")->{
                    return "video/*"
                }
            }
            return mimeType
        }
        /**
         * Treats size as kilobytes, and each higher threshold overwrites the earlier text.
         * Examples: 500 gives "500KB", exactly 1024 stays "1024KB", 2048 gives "2MB", and 0 or a
         * negative size gives "".
         */
        fun humanReadableByteCount(size :Int): String {
            val f = DecimalFormat("#.##")
           var  value = ""
            if (size > 0) {
                value = f.format(size) + "KB"
            }
            if (size >  1024) {
                val sizeInMB = size.toDouble()/1024.0
                value = f.format(sizeInMB) + "MB"
            }
            if (size >  1024 *  1024) {
                val sizeInGB = size.toDouble()/(1024.0 * 1024.0)
                value = f.format(sizeInGB) + "GB"
            }
            return value

        }
        /**
         * Returns plain bytes below 1024. Above that, the floor of log base 1024 picks the unit:
         * 1536 gives 1, so 1536/1024 = "1.5 KB". Int's maximum gives 3, which picks 'G', so the
         * index into "KMG" stays in range. String.format uses the default locale, so the decimal
         * separator can vary.
         */
        fun convertFromByteTo(byte:Int): String {


            val size = byte.toLong()
            if (size < 1024) return "$size B"
            val digitGroups =
                    (Math.log(size.toDouble()) / Math.log(1024.0)).toInt()
            return String.format(
                    "%.1f %sB",
                    size / Math.pow(1024.0, digitGroups.toDouble()), "KMG"[digitGroups - 1]
            )
        }
        /**
         * Uses the same first-match substring order as getMimeType and returns 0 when no icon
         * applies.
         */
        fun getExtensionDrawable(extension:String):Int{
            var drawable = 0
            when{
                extension.contains(".pdf")->{
                    return R.drawable.ic_pdf
                }
                extension.contains(".doc")|| extension.contains(".docx")->{
                    return R.drawable.ic_word
                }

                extension.contains(".ppt")|| extension.contains(".pptx")->{
                    return R.drawable.ic_powerpoint
                }
                extension.contains(".xls")|| extension.contains(".xlsx")->{
                    return R.drawable.ic_excel
                }

                extension.contains(".jpg")|| extension.contains(".jpeg")|| extension.contains(".png")->{
                    return R.drawable.ic_picture
                }
            }
            return drawable
        }
        /**
         * Parses a timestamp with no zone, read in the device's zone, and re-renders it as
         * weekday, full month, day, year and time. parse ignores trailing text such as fractional
         * seconds, but a prefix that does not match throws ParseException.
         */
        fun convertDateFormat(dateString: String): String {
            val calendar = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(dateString)

            return  java.text.SimpleDateFormat("EE, MMMM dd yyyy HH:mm", Locale.ENGLISH).format(calendar)
        }
        /**
         * Shows a non-cancelable message with one OK button that only dismisses it.
         */
        fun createAlertDialog(activity: Activity,msg: String){
            val alertDialog = AlertDialog.Builder(activity).create()
            alertDialog.setMessage(msg)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.ok)) { _, _ -> alertDialog.dismiss()
            }
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
        /**
         * Declared inside the companion, so it can only be called where the companion's members
         * are in scope. It hides the keyboard for the view's window.
         */
        fun View.hideKeyboard() {
            val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
        /**
         * Shows a fixed layout and returns no handle, so callers cannot dismiss it themselves.
         */
        fun createBottomSheetDialog(context: Activity){
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(context.layoutInflater.inflate(R.layout.layout_dialog_fragment_display_info, null))
            dialog.show()
        }


        /**
         * Reads the current locale, from the first entry of the locale list on N and later. It
         * acts only when lang_code is non-empty and differs from that language, e.g. "en" versus
         * "hi". It sets the process-wide default locale too. The returned wrapper holds a new
         * configuration context on JELLY_BEAN_MR1 and later, and the original context otherwise.
         */
        fun changeLanguage(context: Context,lang_code: String): ContextWrapper {

            var context = context
            val res: Resources = context.resources
            var config: Configuration
            // This is the resources' own Configuration object, so the setters below change it
            // directly.
            config = res.configuration
            var newLocale: Locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) newLocale = config.locales.get(0) else newLocale = config.locale
            if (lang_code.isNotEmpty() && !newLocale.language.equals(lang_code)) {
                newLocale = Locale(lang_code)
                Locale.setDefault(newLocale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(newLocale)
                } else {
                    config.locale = newLocale
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    context = context.createConfigurationContext(config)
                    config.setLayoutDirection(newLocale)
                } else {
                    // Before JELLY_BEAN_MR1 there is no createConfigurationContext, so the
                    // existing resources are updated in place.
                    res.updateConfiguration(config,res.displayMetrics);
                }
            }

            return ContextWrapper(context)
        }



    }
}
