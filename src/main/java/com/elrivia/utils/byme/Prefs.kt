/*
 * Wraps Android SharedPreferences. A null or empty file name selects the app's default
 * preferences, and any other name selects a private file with that name. put chooses the typed
 * setter from the value's runtime type and commits with apply. Reads use either the untyped get or
 * the typed getters with defaults.
 */
package com.elrivia.utils.byme

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.elrivia.comm.App
import kotlin.collections.firstOrNull

object Prefs {

    private fun getPreferences(fileName: String?): SharedPreferences {
        return if (fileName.isNullOrEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(App.getContext())
        } else {
            App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        }
    }

    fun put(key: String, value: Any?, fileName: String? = null) {
        val editor = getPreferences(fileName).edit()
        // Null values and values of other types match no branch, so nothing is written and apply
        // commits an empty edit. A null value does not remove the key.
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> {
                // Only the first element is checked. An empty set, or a set whose first element is
                // a String, is stored as a string set; other sets are skipped.
                if (value.firstOrNull() == null || value.firstOrNull() is String)
                    editor.putStringSet(key, value as Set<String>)
            }
        }
        editor.apply()
    }

    fun get(key: String, fileName: String? = null): Any? {
        // runCatching turns any exception from reading the store into null, so callers cannot tell
        // a failed read from a missing key.
        return kotlin.runCatching { getPreferences(fileName).all[key] }.getOrNull()
    }

    fun remove(key: String, fileName: String? = null) =
        getPreferences(fileName).edit().remove(key).apply()

    /**
     * The file parameter here is called name rather than fileName, so named arguments differ from
     * the other getters.
     */
    fun getString(key: String, defaultValue: String? = null, name: String? = null): String? =
        getPreferences(name).getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int = 0, fileName: String? = null): Int =
        getPreferences(fileName).getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long = 0L, fileName: String? = null): Long =
        getPreferences(fileName).getLong(key, defaultValue)

    fun getFloat(key: String, defaultValue: Float = 0F, fileName: String? = null): Float =
        getPreferences(fileName).getFloat(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean = false, fileName: String? = null): Boolean =
        getPreferences(fileName).getBoolean(key, defaultValue)

    fun getStringSet(
        key: String,
        defaultValue: Set<String> = emptySet(),
        fileName: String? = null
    ): Set<String> =
        getPreferences(fileName).getStringSet(key, defaultValue)!!
}
