/*
 * Defines the intent extra keys shared by the logout activity.
 */
@file:JvmName("PushLogoutActivityKt")

package com.elrivia.staffModule

internal const val SHOW_DIALOG: String = "show_dialog"

internal const val MESSAGE: String = "message"
