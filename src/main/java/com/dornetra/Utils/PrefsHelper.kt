/*
 * Opens the package's default preferences file and writes typed values to it, removing the key
 * when the value is null.
 */
package com.dornetra.Utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's SharedPreferences: one file, the package's default preferences.
 */
class PrefsHelper {

    companion object instance {

        /**
         * The default preferences of the app (the file PreferenceManager would use).
         */
        @JvmStatic
        fun getPrefs(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

        /**
         * Stores the value under its own type (Boolean, Int, Long, Float, String); any other
         * object is stored as its Gson JSON text. A null value removes the key.
         */
        @JvmStatic
        fun <T> put(prefs: SharedPreferences, key: String, value: T?) {
            val editor = prefs.edit()
            when (value) {
                // Null is checked first; the type branches do not overlap. A Double or Short falls
                // through to the Gson branch, so 2.5 is stored as the string "2.5".
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                else -> editor.putString(key, Gson().toJson(value))
            }
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // later read through the same preferences already sees the value.
            editor.apply()
        }

        @JvmStatic
        fun <T> put(context: Context, key: String, value: T?) = put(getPrefs(context), key, value)
    }
}
