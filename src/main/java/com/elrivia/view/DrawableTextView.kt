/*
 * Extends a text view so that each compound drawable is wrapped, sized and tinted per side, and
 * its text passes through justify. Sizes, tints and the justify length are read from attributes in
 * init. Unset sides fall back to a shared default size, based on the text size, and a shared
 * default tint. The drawable setters here end in wrapDrawable, which reads those fields by side
 * index 0 to 3 (start, top, end, bottom). Tints can be replaced later, which stores them and
 * re-tints the current drawables; sizes stay fixed after construction.
 */
package com.elrivia.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.justify
import com.elrivia.ui.R

class DrawableTextView constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    //Drawable sizes.
    private val leftDrawableWidth: Int
    /**
     * Width and height fields hold pixels, or -1, which makes wrapDrawable use the drawable's
     * intrinsic size.
     */
    private val topDrawableWidth: Int
    private val rightDrawableWidth: Int
    private val bottomDrawableWidth: Int
    private val leftDrawableHeight: Int
    private val topDrawableHeight: Int
    private val rightDrawableHeight: Int
    private val bottomDrawableHeight: Int
    /**
     * Tint per side; null leaves that side untinted, since setTintList receives null.
     */
    private var leftDrawableColor: ColorStateList? = null
    private var topDrawableColor: ColorStateList? = null
    private var rightDrawableColor: ColorStateList? = null
    private var bottomDrawableColor: ColorStateList? = null
    /**
     * Passed to justify on every setText; -1 when the attribute is absent.
     */
    private val justifyLength: Int
    init {
        context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView).apply {
            // Defaults to true, so unset sizes follow the text size unless this is turned off.
            val useTextSize = getBoolean(5, true)

            // With useTextSize on and text rendered at 42 px, every side without its own width
            // attribute gets 42; with it off, the default is -1, meaning intrinsic size.
            val widthDefault = getDimensionPixelSize(
                    6, if (useTextSize) textSize.toInt() else -1)

            val heightDefault = getDimensionPixelSize(
                    4, if (useTextSize) textSize.toInt() else -1)
            // Shared tint for any side whose own color attribute is missing; may be null.
            val defaultColor = getColorStateList(
                    3)

            leftDrawableWidth = getDimensionPixelSize(
                    10, widthDefault)

            topDrawableWidth = getDimensionPixelSize(
                    16, widthDefault)

            rightDrawableWidth = getDimensionPixelSize(
                    13, widthDefault)

            bottomDrawableWidth = getDimensionPixelSize(
                    2, widthDefault)

            leftDrawableHeight = getDimensionPixelSize(
                    9, heightDefault)

            topDrawableHeight = getDimensionPixelSize(
                    15, heightDefault)

            rightDrawableHeight = getDimensionPixelSize(
                    12, heightDefault)

            bottomDrawableHeight = getDimensionPixelSize(
                    1, heightDefault)

            leftDrawableColor = getColorStateList(
                    8) ?: defaultColor

            topDrawableColor = getColorStateList(
                    14) ?: defaultColor

            rightDrawableColor = getColorStateList(
                    11) ?: defaultColor

            bottomDrawableColor = getColorStateList(
                    0) ?: defaultColor

            justifyLength = getInt(
                    7, -1)

            // All reads must happen before recycle; the TypedArray must not be used afterwards.
            recycle()

            if (leftDrawableColor != null || topDrawableColor != null || rightDrawableColor != null
                    || bottomDrawableColor != null || useTextSize
                    || leftDrawableWidth != -1 || topDrawableWidth != -1 || rightDrawableWidth != -1
                    || bottomDrawableWidth != -1 || leftDrawableHeight != -1 || topDrawableHeight != -1
                    || rightDrawableHeight != -1 || bottomDrawableHeight != -1) {
                // Any drawables already present were set before these fields held their values, so
                // setting them again lets wrapDrawable apply the final sizes and tints.
                val drawables = compoundDrawablesRelative
                setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
            }

            if (justifyLength > -1) {
                // Re-assigning the current text sends it through the overridden setText again, now
                // that justifyLength holds its attribute value.
                text = text
            }
        }
    }

    /**
     * Left and right are passed on as start and end, so both setter families share the same
     * wrapping path.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        setCompoundDrawablesRelative(left, top, right, bottom)
    }

    /**
     * Each side is wrapped with its own index, so sizes and tints line up with start, top, end and
     * bottom.
     */
    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawablesRelative(
                wrapDrawable(start, 0),
                wrapDrawable(top, 1),
                wrapDrawable(end, 2),
                wrapDrawable(bottom, 3))
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Null stays null; other text is justified with justifyLength, including -1 when no
        // attribute was set.
        super.setText(if (text != null) text.justify(justifyLength) else null, type)
    }

    /**
     * Set [Drawable]'s tint color.
     *
     * @param color [Drawable]'s tint color
     */
    fun setDrawableColor(@ColorInt color: Int) {
        // One color becomes a ColorStateList, then is applied to all four sides.
        setDrawableColor(ColorStateList.valueOf(color))
    }

    /**
     * Set [Drawable]'s tint color.
     *
     * @param color [Drawable]'s tint color
     */
    fun setDrawableColor(color: ColorStateList?) {
        // The same list goes to all four sides; null clears the tint on each.
        setDrawableColor(arrayOf(color, color, color, color))
    }

    /**
     * Set [Drawable]'s tint colors.
     *
     * @param colors [Drawable]'s tint colors. Index from 0 to 3: drawableLeft, drawableTop,
     * drawableRight, drawableBottom
     */
    fun setDrawableColor(colors: Array<Int>) {
        // Exactly four entries are required, one per side; any other size throws before anything
        // changes.
        if (colors.size != 4) throw IllegalArgumentException("The size of colors must be 4")
        val colorsL: Array<ColorStateList?> = arrayOf(ColorStateList.valueOf(colors[0]),
                ColorStateList.valueOf(colors[1]),
                ColorStateList.valueOf(colors[2]),
                ColorStateList.valueOf(colors[3]))
        setDrawableColor(colorsL)

    }

    /**
     * Set [Drawable]'s tint colors.
     *
     * @param colors [Drawable]'s tint colors. Index from 0 to 3: drawableLeft, drawableTop,
     * drawableRight, drawableBottom
     */
    fun setDrawableColor(colors: Array<ColorStateList?>) {
        if (colors.size != 4) throw IllegalArgumentException("The size of colors must be 4")
        // Stored fields are read by later wrapDrawable calls, so drawables set after this also get
        // these tints.
        leftDrawableColor = colors[0]
        topDrawableColor = colors[1]
        rightDrawableColor = colors[2]
        bottomDrawableColor = colors[3]
        val drawables = compoundDrawablesRelative
        // Re-tints the current drawables in place; the index follows compoundDrawablesRelative
        // order (start, top, end, bottom), and null slots are skipped.
        for ((i, drawable) in drawables.withIndex()) {
            if (drawable != null) {
                setDrawableColor(drawable, colors[i])
            }
        }
    }

    /**
     * Set start [Drawable].
     *
     * @param drawable The drawable to set
     */
    fun setDrawableStart(drawable: Drawable?) {
        // Reads the current four so that only the start slot changes. Calling super directly
        // passes the other three, already wrapped, through unchanged instead of wrapping them
        // again.
        val drawables = compoundDrawablesRelative
        super.setCompoundDrawablesRelative(
                wrapDrawable(drawable, 0),
                drawables[1],
                drawables[2],
                drawables[3]
        )
    }

    /**
     * Set top [Drawable].
     *
     * @param drawable The drawable to set
     */
    fun setDrawableTop(drawable: Drawable?) {
        // Same pattern as setDrawableStart, for the top slot.
        val drawables = compoundDrawablesRelative
        super.setCompoundDrawablesRelative(
                drawables[0],
                wrapDrawable(drawable, 1),
                drawables[2],
                drawables[3]
        )
    }

    /**
     * Set end [Drawable].
     *
     * @param drawable The drawable to set
     */
    fun setDrawableEnd(drawable: Drawable?) {
        val drawables = compoundDrawablesRelative
        super.setCompoundDrawablesRelative(
                drawables[0],
                drawables[1],
                wrapDrawable(drawable, 2),
                drawables[3]
        )
    }

    /**
     * Set bottom [Drawable].
     *
     * @param drawable The drawable to set
     */
    fun setDrawableBottom(drawable: Drawable?) {
        val drawables = compoundDrawablesRelative
        super.setCompoundDrawablesRelative(
                drawables[0],
                drawables[1],
                drawables[2],
                wrapDrawable(drawable, 3)
        )
    }

    /**
     * Set start [Drawable] using resource id.
     *
     * @param drawableId [Drawable] resource id
     */
    fun setDrawableStart(@DrawableRes drawableId: Int) {
        // Loads the resource through getCompatDrawable, then follows the Drawable overload, so it
        // gets the same wrapping.
        val drawable = getCompatDrawable(context, drawableId)
        setDrawableStart(drawable)
    }

    /**
     * Set top [Drawable].
     *
     * @param drawableId [Drawable] resource id
     */
    fun setDrawableTop(@DrawableRes drawableId: Int) {
        val drawable = getCompatDrawable(context, drawableId)
        setDrawableTop(drawable)
    }

    /**
     * Set end [Drawable] using resource id.
     *
     * @param drawableId [Drawable] resource id
     */
    fun setDrawableEnd(@DrawableRes drawableId: Int) {
        val drawable = getCompatDrawable(context, drawableId)
        setDrawableEnd(drawable)
    }

    /**
     * Set bottom [Drawable] using resource id.
     *
     * @param drawableId [Drawable] resource id
     */
    fun setDrawableBottom(@DrawableRes drawableId: Int) {
        val drawable = getCompatDrawable(context, drawableId)
        setDrawableBottom(drawable)
    }

    private fun wrapDrawable(drawable: Drawable?, index: Int): Drawable? {
        // Null drawables pass straight through, so empty sides stay empty.
        if (drawable == null) return null

        val widths = intArrayOf(
                leftDrawableWidth, topDrawableWidth,
                rightDrawableWidth, bottomDrawableWidth)
        val heights = intArrayOf(
                leftDrawableHeight, topDrawableHeight,
                rightDrawableHeight, bottomDrawableHeight)

        val colors = arrayOf(
                leftDrawableColor, topDrawableColor,
                rightDrawableColor, bottomDrawableColor)

        // DrawableCompat.wrap yields a drawable that accepts DrawableCompat tint calls on older
        // platform versions too.
        val target = DrawableCompat.wrap(drawable)
        // Example: width 48 and height -1 on a 24x24 icon give Rect(0, 0, 48, 24).
        setDrawableBounds(target, Rect(0, 0,
                if (widths[index] == -1) target.getIntrinsicWidth() else widths[index],
                if (heights[index] == -1) target.getIntrinsicHeight() else heights[index]))
        setDrawableColor(target, colors[index])

        return target
    }

    private fun setDrawableBounds(drawable: Drawable, bound: Rect) {
        // An empty rect, such as one produced by a 0 width, falls back to the intrinsic bounds.
        if (bound.isEmpty) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        } else {
            drawable.bounds = bound
        }
    }

    private fun setDrawableColor(drawable: Drawable, color: ColorStateList?) {
        // mutate keeps the tint from reaching other drawables that share the same loaded state.
        val wrapDrawable = drawable.mutate()
        DrawableCompat.setTintList(wrapDrawable, color)
        // SRC_ATOP paints the tint over the drawable's opaque pixels, keeping its shape.
        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_ATOP)
    }
}
