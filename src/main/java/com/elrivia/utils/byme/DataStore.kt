/*
 * Gives a SharedPreferences file a map-like API. With no name it uses the app's default
 * preferences; with a name it uses a private file of that name, both opened through
 * App.getContext(). Reads go through the all snapshot map. Each write uses its own editor finished
 * with apply, so the change is seen at once but written to disk later.
 */
package com.elrivia.utils.byme

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.elrivia.comm.App

/**
 * 配置类
 */
class DataStore(name: String? = null) {
    private val dataStore: SharedPreferences =
        if (name == null) {
            PreferenceManager.getDefaultSharedPreferences(App.getContext())
        } else {
            App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
        }

    val size: Int
        get() = dataStore.all?.size ?: 0

    fun containsKey(key: String): Boolean {
        return dataStore.contains(key)
    }

    fun containsValue(value: Any?): Boolean {
        return dataStore.all?.containsValue(value) ?: false
    }

    operator fun <T> get(key: String): T? {
        val value = dataStore.all?.get(key)
        // T is erased, so this as? does not check the type; asking for a stored Int as a String
        // fails only where the value is used.
        return value as? T
    }

    val isEmpty: Boolean
        get() = dataStore.all.let { it == null || it.isEmpty() }

    fun clear() = dataStore.edit().clear().also { it.apply() }

    fun put(key: String, value: Any?) {
        val editor = dataStore.edit()
        // Supported types go to their matching putter. Anything else, null included, is stored as
        // its string, e.g. 1.5 as "1.5" and null as "null".
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> {
                // A set holding any non-String element is not written, but apply below still runs.
                if (value.all { it == null || it is String }) {
                    editor.putStringSet(key, value as Set<String>)
                }
            }
            else -> editor.putString(key, "$value")
        }
        editor.apply()
    }

    fun putAll(from: Map<out String, Any?>) {
        from.forEach {
            put(it.key, it.value)
        }
    }

    fun remove(key: String) {
        dataStore.edit().remove(key).apply()
    }

    fun <T> getOrDefault(key: String, defaultValue: T?): T? {
        // The default applies only when get yields null, that is, when the key is absent or the
        // cast fails.
        return get<T>(key) ?: defaultValue
    }

    /**
     * The lambda runs only when no stored value is found.
     */
    fun <T> getOrElse(key: String, defaultValue: () -> T): T? {
        return get<T>(key) ?: defaultValue()
    }
}
