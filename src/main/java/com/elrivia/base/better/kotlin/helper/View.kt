/*
 * Provides extensions for the visibility, text, colours, padding and height of views. The
 * nullable-receiver forms do nothing when the view is null. Properties such as isVisible, string
 * and textColor route their setters through the matching functions. Function-form twins take the
 * view as an argument and carry JvmName, because their JVM signatures would otherwise equal those
 * of the extensions.
 */
package com.elrivia.base.better.kotlin.helper

import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.Px
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * GONE when gone is true, else VISIBLE.
 */
fun View?.setGone(gone: Boolean) {
    // Only GONE or VISIBLE is set here, never INVISIBLE.
    this?.visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * VISIBLE when visible is true, else GONE.
 */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * INVISIBLE when invisible is true, else VISIBLE.
 */
fun View?.setInvisible(invisible: Boolean) {
    // A hidden view keeps its space in the layout, unlike GONE.
    this?.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

// setGone and setVisible in function form, as callers also write them: setVisible(view, true)
@JvmName("setGoneOf")
fun setGone(view: View?, gone: Boolean) = view.setGone(gone)

/**
 * Without this name, it would clash with the JVM signature of View?.setVisible.
 */
@JvmName("setVisibleOf")
fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

/**
 * With the default of true, view.gone() hides the view.
 */
fun View?.gone(gone: Boolean = true) = setGone(gone)

fun View?.visible(visible: Boolean = true) = setVisible(visible)

/**
 * The accessors would compile to isVisible and setVisible(View, boolean); the setter clashes with
 * the extension function. Reading gives false for both INVISIBLE and GONE.
 */
@get:JvmName("isVisibleValue")
@set:JvmName("setVisibleValue")
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisible(value)

/**
 * Reading gives false for an INVISIBLE view, and setting false makes it VISIBLE.
 */
@get:JvmName("isGoneValue")
@set:JvmName("setGoneValue")
var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) = setGone(value)

/**
 * Fades the view in (shown) or out (then GONE).
 */
fun View.fadeVisible(visible: Boolean, duration: Long = 200L) {
    // Stops any running fade first, so the new fade starts from the current alpha.
    animate().cancel()
    if (visible) {
        if (visibility != View.VISIBLE) {
            // Alpha is reset to 0 only for a view that was not visible; a view caught mid-fade-out
            // is still VISIBLE and fades back up from its current alpha.
            alpha = 0f
            visibility = View.VISIBLE
        }
        // setListener(null) clears any listener earlier set on this view's animator.
        animate().alpha(1f).setDuration(duration).setListener(null).start()
    } else if (visibility == View.VISIBLE) {
        // A view already GONE or INVISIBLE is left untouched; the view becomes GONE only once the
        // fade ends.
        animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE }.start()
    }
}

/**
 * The listener receives the view it was set on, so the cast to T matches the receiver.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.onClick(action: (T) -> Unit) = setOnClickListener { action(it as T) }

/**
 * The same as [children], called as a function.
 */
fun ViewGroup.children(): List<View> = children

/**
 * A new list is built on each read, so it does not follow later additions or removals.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

/**
 * The caller picks T, as in val title: TextView = view[id]; a wrong type fails at the cast.
 */
@Suppress("UNCHECKED_CAST")
operator fun <T : View> View.get(id: Int): T = findViewById<View>(id) as T

/**
 * Shows the text; null shows nothing.
 */
infix fun TextView?.setString(text: CharSequence?) {
    // Null becomes "", so setText never receives null.
    this?.text = text ?: ""
}

/**
 * The text shown, as a String ("" for none).
 */
fun TextView?.getString(): String = this?.text?.toString() ?: ""

/**
 * The getter would compile to getString(TextView), the same JVM signature as
 * TextView?.getString().
 */
@get:JvmName("getStringValue")
@set:JvmName("setStringValue")
var TextView.string: String?
    get() = text?.toString()
    set(value) = setString(value)

/**
 * A null view counts as blank; the same holds for empty below.
 */
fun TextView?.isNullOrBlank(): Boolean = this?.text.isNullOrBlank()

fun TextView?.isNullOrEmpty(): Boolean = this?.text.isNullOrEmpty()

fun TextView.isBlank(): Boolean = text.isNullOrBlank()

fun TextView.setTextResource(@StringRes resId: Int) = setText(resId)

fun TextView.setTextColorResource(@ColorRes resId: Int) = setTextColor(ContextCompat.getColor(context, resId))

/**
 * getDimension already returns pixels, hence COMPLEX_UNIT_PX; plain setTextSize(float) would read
 * them as sp.
 */
fun TextView.setTextSizeResource(@DimenRes resId: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(resId))

fun TextView.setTextPixelSize(@Px size: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Write-only in effect: reading gives 0.
 */
var View.backgroundColor: Int
    get() = 0
    set(value) = setBackgroundColor(value)

/**
 * Write-only in effect: reading gives 0.
 */
var View.backgroundResource: Int
    get() = 0
    set(@DrawableRes value) = setBackgroundResource(value)

// The setters of textColor, backgroundColor and backgroundResource in function form, as callers
// also write them: setTextColor(view, color)
@JvmName("setTextColorOf")
fun setTextColor(view: TextView, color: Int) {
    // These functions go through the properties, so they behave exactly like the property setters.
    view.textColor = color
}

@JvmName("setBackgroundColorOf")
fun setBackgroundColor(view: View, color: Int) {
    view.backgroundColor = color
}

@JvmName("setBackgroundResourceOf")
fun setBackgroundResource(view: View, @DrawableRes resId: Int) {
    view.backgroundResource = resId
}

fun setImageResource(view: ImageView, @DrawableRes resId: Int) = view.setImageResource(resId)

/**
 * Sets the same pixel value on all four sides.
 */
fun View.setPadding(@Px padding: Int) = setPadding(padding, padding, padding, padding)

/**
 * Relative padding: start is left or right depending on the layout direction.
 */
fun View.setStartPadding(@Px padding: Int) = setPaddingRelative(padding, paddingTop, paddingEnd, paddingBottom)

fun View.setTopPadding(@Px padding: Int) = setPaddingRelative(paddingStart, padding, paddingEnd, paddingBottom)

fun View.setBottomPadding(@Px padding: Int) = setPaddingRelative(paddingStart, paddingTop, paddingEnd, padding)

fun View.setLayoutHeight(@Px height: Int) {
    // A view without layout params yet gets new ones with MATCH_PARENT width.
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    params.height = height
    // Assigning layoutParams back requests a new layout; changing params.height alone would not.
    layoutParams = params
}
