/*
 * Extension helpers for Context, Fragment, View and Activity cover toasts, a loading indicator,
 * fragment arguments, typed activity launches, resource and screen lookups, and finding the
 * hosting Activity or Application behind wrapped contexts. The Fragment and View helpers pass work
 * on to the Context helpers through `activity` or `context`, so they act through whatever context
 * the fragment or view currently holds. Each launch helper builds an explicit Intent for the
 * reified class `A`, then runs the optional configurator. In the `pairs` forms, extras from
 * `pairs.toBundle()` are added after the configurator, so a pair replaces an extra with the same
 * key that the lambda set.
 */
package com.elrivia.base.better.kotlin.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ContextThemeWrapper
import android.view.View

import com.elrivia.comm.LoadingTip
import com.elrivia.utils.byme.Toaster

/**
 * For Context
 */

fun Context.toast(msg: CharSequence) = Toaster.toast(this, msg)

fun Context.toast(@StringRes msgId: Int) = Toaster.toast(this, msgId)

fun Context.longToast(msg: CharSequence) = Toaster.longToast(this, msg)

fun Context.longToast(msgId: Int) = Toaster.longToast(this, msgId)

fun Context.showProgress(msg: CharSequence? = null) = LoadingTip.showProgress(this, msg)

fun Context.showProgress(@StringRes msgId: Int) = LoadingTip.showProgress(this, msgId)

fun Context.dismissProgress() = LoadingTip.dismissProgress()

/**
 * For Fragment
 */

fun Fragment.toast(msg: CharSequence) {
    // A fragment with no activity (not attached, or already detached) shows no toast; the call
    // does nothing.
    activity?.toast(msg)
}

fun Fragment.toast(@StringRes msgId: Int) {
    activity?.toast(msgId)
}

fun Fragment.longToast(msg: CharSequence) {
    activity?.longToast(msg)
}

fun Fragment.longToast(msgId: Int) {
    activity?.longToast(msgId)
}

fun Fragment.showProgress(msg: CharSequence? = null) {
    // The indicator is shown only while `isActive()` is true, so a hidden fragment cannot show it,
    // but `dismissProgress` below has no such check and can always close it.
    if (isActive()) {
        activity?.showProgress(msg)
    }
}

fun Fragment.showProgress(@StringRes msgId: Int) {
    if (isActive()) {
        activity?.showProgress(msgId)
    }
}

fun Fragment.dismissProgress() {
    activity?.dismissProgress()
}

/**
 * for view.
 */
fun View.toast(msg: CharSequence) {
    context?.toast(msg)
}

fun View.toast(@StringRes msgId: Int) {
    context.toast(msgId)
}

fun View.longToast(msg: CharSequence) {
    context.longToast(msg)
}

fun View.longToast(@StringRes msgId: Int) {
    context.longToast(msgId)
}

/**
 * Whether the fragment is visible.
 */
fun Fragment.isActive() = isVisible || userVisibleHint

/**
 * For Fragment Activity.
 */
fun Fragment.finishActivity() = activity?.finish()

/**
 * Runs the action on the fragment's arguments, creating them if missing.
 */
inline fun <T : Fragment> T.withBundle(action: Bundle.() -> Unit): T {
    // A missing argument Bundle is created and assigned inside `apply`, so the writes made by
    // `action` land in the fragment's own arguments; an existing Bundle is reused, and keys
    // already in it stay unless `action` overwrites them.
    val argument = arguments ?: Bundle().apply { arguments = this }
    argument.action()

    // Returning the receiver lets creation and arguments chain, as in `SomeFragment().withBundle {
    // putInt("k", 1) }`.
    return this
}

/**
 * another way
 */
fun <T : Fragment> T.withBundle(vararg pairs: Pair<String, Any>) = apply {
    val argument = arguments ?: Bundle().apply { arguments = this }
    // `putAll` merges into any existing arguments, and a pair whose key is already present
    // replaces the old value.
    argument.putAll(pairs.toBundle())
}

/**
 * For Fragment of startActivity Methods.
 */
inline fun <reified A : Activity> Fragment.startActivity(noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(context, A::class.java)
    action?.invoke(intent)
    startActivity(intent)
}

inline fun <reified A : Activity> Fragment.startActivity(vararg pairs: Pair<String, Any>, noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(context, A::class.java)
    action?.invoke(intent)
    // Extras are added after the configurator: if the lambda sets "id" to 1 and `pairs` holds "id"
    // to 2, the started Activity receives 2.
    intent.putExtras(pairs.toBundle())
    startActivity(intent)
}

/**
 * For Context Methods.
 */

inline fun <reified A : Activity> Context.startActivity(noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(this, A::class.java)
    action?.invoke(intent)
    startActivity(intent)
}

inline fun <reified A : Activity> Context.startActivity(vararg pairs: Pair<String, Any>, noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(this, A::class.java)
    action?.invoke(intent)
    intent.putExtras(pairs.toBundle())
    startActivity(intent)
}

/**
 * For startActivityForResult methods.
 */

inline fun <reified A : Activity> Fragment.startActivityForResult(requestCode: Int, noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(context, A::class.java)
    action?.invoke(intent)
    // The fragment's own `startActivityForResult` is called, so the result comes back to this
    // fragment's `onActivityResult` with the same `requestCode`.
    startActivityForResult(intent, requestCode)
}

inline fun <reified A : Activity> Fragment.startActivityForResult(requestCode: Int, vararg pairs: Pair<String, Any>, noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(context, A::class.java)
    action?.invoke(intent)
    intent.putExtras(pairs.toBundle())
    startActivityForResult(intent, requestCode)
}

/**
 * For Activity methods.
 */
inline fun <reified A : Activity> Activity.startActivityForResult(requestCode: Int, noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(this, A::class.java)
    action?.invoke(intent)
    startActivityForResult(intent, requestCode)
}

inline fun <reified A : Activity> Activity.startActivityForResult(requestCode: Int, vararg pairs: Pair<String, Any>, noinline action: (Intent.() -> Unit)? = null) {
    val intent = Intent(this, A::class.java)
    action?.invoke(intent)
    intent.putExtras(pairs.toBundle())
    startActivityForResult(intent, requestCode)
}

/**
 * For Android's Resources extension functions.
 */

fun Context.getCompatColor(@ColorRes resId: Int) = ContextCompat.getColor(this, resId)

/**
 * `requireNotNull` turns a null from ContextCompat into an IllegalArgumentException, so callers
 * always get a non-null value.
 */
fun Context.getCompatColorStateList(@ColorRes resId: Int): ColorStateList = requireNotNull(ContextCompat.getColorStateList(this, resId))

fun Context.getCompatDrawable(@DrawableRes resId: Int): Drawable = requireNotNull(ContextCompat.getDrawable(this, resId))

/**
 * `requireContext()` throws IllegalStateException if the fragment is not attached, so these
 * Fragment lookups must run while it is attached.
 */
fun Fragment.getCompatColor(@ColorRes resId: Int) = ContextCompat.getColor(requireContext(), resId)

fun Fragment.getCompatColorStateList(@ColorRes resId: Int): ColorStateList = requireNotNull(ContextCompat.getColorStateList(requireContext(), resId))

fun Fragment.getCompatDrawable(@DrawableRes resId: Int): Drawable = requireNotNull(ContextCompat.getDrawable(requireContext(), resId))

/**
 * The three dimension helpers differ in rounding: for 10.6px, `getDimension` gives 10.6,
 * `getDimensionPixelOffset` truncates to 10 and `getDimensionPixelSize` rounds to 11; a non-zero
 * 0.3px gives offset 0 but size 1.
 */
fun Context.getDimension(@DimenRes resId: Int) = resources.getDimension(resId)

fun Context.getDimensionPixelOffset(@DimenRes resId: Int) = resources.getDimensionPixelOffset(resId)

fun Context.getDimensionPixelSize(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

fun Fragment.getDimension(@DimenRes resId: Int) = resources.getDimension(resId)

fun Fragment.getDimensionPixelOffset(@DimenRes resId: Int) = resources.getDimensionPixelOffset(resId)

fun Fragment.getDimensionPixelSize(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

val Context.screenWidthPixels: Int
    get() {
        // The value comes from the current display metrics of this context's resources, so it
        // follows the current configuration, such as orientation.
        return this.resources.displayMetrics.widthPixels
    }
// screenWidthPixels in function form, as callers also write it
@JvmName("screenWidthPixelsOf")
fun Context.getScreenWidthPixels(): Int = screenWidthPixels

val Context.screenHeightPixels: Int
    get() {
        return this.resources.displayMetrics.heightPixels
    }



val Context.activity: Activity?
    get() = scanActivity(this)

val Context.appCompatActivity: AppCompatActivity?
    get() {
        return scanCompatActivity(this)
    }

// appCompatActivity in function form, as callers also write it
@JvmName("appCompatActivityOf")
fun Context.getAppCompatActivity(): AppCompatActivity? = appCompatActivity

private fun scanCompatActivity(context: Context): AppCompatActivity? {
    var context: Context = context
    // Only the support `ContextThemeWrapper` and the framework `ContextThemeWrapper` are unwrapped
    // here. Any other `ContextWrapper` ends the search with null, even when an AppCompatActivity
    // lies beneath it; `scanActivity` does not have this limit.
    while (context !is AppCompatActivity) {
        if (context is ContextThemeWrapper) {
            context = context.baseContext
        } else if (context is android.view.ContextThemeWrapper) {
            context = context.baseContext
        } else {
            return null
        }
    }
    return context
}

private fun scanActivity(context: Context): Activity? {
    var context: Context = context
    while (context !is Activity) {
        // Any `ContextWrapper` is unwrapped, so the walk goes on until an Activity is found. It
        // returns null at the first plain Context, such as the base context behind an Application
        // or Service.
        if (context !is ContextWrapper) {
            return null
        }
        context = context.baseContext
    }
    return context
}

val Fragment.application: Application
    get() {
        var application: Application? = null
        // The walk starts from the application context and unwraps wrappers until it finds an
        // Application. Only when none is found does it fall back to the activity's application,
        // and `requireActivity()` throws if the fragment has no activity.
        var context = requireContext().applicationContext
        while (context is ContextWrapper) {
            if (context is Application) {
                application = context
                break
            }
            context = context.baseContext
        }
        if (application == null) {
            application = requireActivity().application
        }
        return application!!
    }
