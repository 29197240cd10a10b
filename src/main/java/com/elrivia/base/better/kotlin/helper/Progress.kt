package com.elrivia.base.better.kotlin.helper

import android.content.Context
import android.support.v4.app.Fragment

/**
 * The loading dialog and toasts of a screen, called with the screen itself.
 */
fun showProgress(context: Context, message: CharSequence? = null) = context.showProgress(message)

fun showProgress(fragment: Fragment, message: CharSequence? = null) = fragment.showProgress(message)

fun dismissProgress(context: Context) = context.dismissProgress()

fun dismissProgress(fragment: Fragment) = fragment.dismissProgress()

fun toast(context: Context, message: CharSequence) = context.toast(message)

fun toast(fragment: Fragment, message: CharSequence) = fragment.toast(message)
