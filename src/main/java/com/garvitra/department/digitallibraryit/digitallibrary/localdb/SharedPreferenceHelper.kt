/*
 * Keeps app settings and cached data in SharedPreferences. The language code lives in its own
 * "langcode" file. Colour, user, token and expiry values share "digitallib.prefs". The two folder
 * lists are each stored as one Gson JSON string in a separate file. The properties have no cache,
 * so every get or set goes straight to the preferences.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.localdb

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.models.MyFolder
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedFolder
import com.garvitra.department.digitallibraryit.digitallibrary.models.User

class SharedPreferenceHelper(val context: Context) {

    val PREFS_FILENAME = "digitallib.prefs"
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    val prefsLang: SharedPreferences = context.getSharedPreferences("langcode", Context.MODE_PRIVATE)


    fun clearPrefs() {
        // Only the main file is cleared, and synchronously; the language code and both folder
        // lists survive a clear.
        prefs.edit().clear().commit()
    }

    /**
     * The getter returns "en" until a language has been stored.
     */
    var langCode: String
        get() = prefsLang.getString("language", "en")
        set(value) = prefsLang.edit().putString("language", value).apply()


    /**
     * The getter returns Color.BLACK until a colour has been saved.
     */
    var bgColor: Int
        get() = prefs.getInt("bg_color", Color.BLACK)
        set(value) = prefs.edit().putInt("bg_color", value).apply()



    /**
     * The whole User is serialized with Gson under "user_info", and each read parses that JSON
     * into a new object.
     */
    var userInfo: User
        get() {
            val gson = Gson()
            return gson.fromJson<User>(prefs.getString("user_info", ""), User::class.java)
        }
        set(value) = prefs.edit().putString("user_info", Gson().toJson(value)).apply()


    /**
     * The getter returns an empty string until a token has been saved.
     */
    var token: String
        get() = prefs.getString("token", "")
        set(value) = prefs.edit().putString("token", value).apply()


    // The setter stores the absolute expiry time: now plus the given duration.
    var expiredIn: Long
        get() = prefs.getLong("expired_in", 0)
        set(value) = prefs.edit().putLong("expired_in", System.currentTimeMillis() + value).apply()


    /**
     * The value is stored as given under ".expires" and reads back as an empty string until set.
     */
    var expires: String
        get() = prefs.getString(".expires", "")
        set(value) = prefs.edit().putString(".expires", value).apply()


    /**
     * Replaces any earlier list by writing the whole list as one JSON string, using commit so the
     * write finishes before this returns.
     */
    fun storeMyWorkspace(myfolder: ArrayList<MyFolder>) {
        val preferences = context.getSharedPreferences("arrayListMyFolder", Context.MODE_PRIVATE)
        val editor = preferences.edit()

        val gson = Gson()
        val json = gson.toJson(myfolder)

        editor.putString("arrayListMyFolder", json)
        editor.commit()
    }

    /**
     * The anonymous TypeToken keeps the ArrayList<MyFolder> element type for Gson. When nothing is
     * stored, the empty string parses to null and the elvis returns a new empty list.
     */
    fun loadMyWorkspace(): ArrayList<MyFolder>
    {
        val preferences = context.getSharedPreferences("arrayListMyFolder", Context.MODE_PRIVATE)

        val gson = Gson()
        val json = preferences.getString("arrayListMyFolder", "")
        val type = object : TypeToken<ArrayList<MyFolder>>() {

        }.type
        return   gson.fromJson<ArrayList<MyFolder>>(json, type) ?: ArrayList()
    }

    /**
     * This follows the same pattern as storeMyWorkspace, but for SharedFolder items in the
     * "arrayListFolders" file.
     */
    fun storeFoldersList(myfolder: ArrayList<SharedFolder>) {
        val preferences = context.getSharedPreferences("arrayListFolders", Context.MODE_PRIVATE)
        val editor = preferences.edit()

        val gson = Gson()
        val json = gson.toJson(myfolder)

        editor.putString("arrayListFolders", json)
        editor.commit()
    }



    /**
     * This mirrors loadMyWorkspace and falls back to an empty list when nothing has been stored
     * yet.
     */
    fun loadFoldersList(): ArrayList<SharedFolder>
    {
        val preferences = context.getSharedPreferences("arrayListFolders", Context.MODE_PRIVATE)

        val gson = Gson()
        val json = preferences.getString("arrayListFolders", "")
        val type = object : TypeToken<ArrayList<SharedFolder>>() {

        }.type
        return   gson.fromJson<ArrayList<SharedFolder>>(json, type) ?: ArrayList()
    }
}
