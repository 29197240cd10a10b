/*
 * Opens the app's private preference file, and reads a remembered login from the legacy
 * "remember_me" and "userName" keys, returning the caller's default model when that flag isn't
 * set.
 */
package com.elrivia.app.utils

import android.content.Context
import android.content.SharedPreferences

import com.elrivia.app.model.RememberMeWhenLoginModel

import kotlin.jvm.JvmStatic

private const val APP_SHARED_PREF_NAME = "myPrefs"

object SharedPreferenceUtils {

    @JvmStatic
    fun getDefault(context: Context): SharedPreferences {
        return context.getSharedPreferences(APP_SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getOldRememberMeDefault(
        context: Context,
        defaultRememberMeWhenLoginModel: RememberMeWhenLoginModel):RememberMeWhenLoginModel {

        val sp = context.getSharedPreferences(APP_SHARED_PREF_NAME, Context.MODE_PRIVATE)

        // Falls back to the legacy "remember_me" / "userName" preferences when they are set
        var rememberMeModel = defaultRememberMeWhenLoginModel
        // Only the exact string "true" counts; a missing key reads as the empty default, so the
        // passed-in model is returned unchanged.
        if (sp.getString("remember_me", "").equals("true")) {
            rememberMeModel = RememberMeWhenLoginModel(sp.getString("userName","")!!, true)
        }
        return rememberMeModel
    }
}
