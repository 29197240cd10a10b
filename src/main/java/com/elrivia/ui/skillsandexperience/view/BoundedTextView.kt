/*
 * Gives all four relative compound drawables the same bounds, taken from styled attributes with
 * textSize as the fallback. It also tints them with a colour filter unless the colour is white.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.elrivia.ui.R

/**
 *@说明:  自由度更加高的TextView
 */
class BoundedTextView constructor(context: Context, attributeSet: AttributeSet? = null)
    : AppCompatTextView(context, attributeSet) {

    init {
        val typedArray=context.obtainStyledAttributes(attributeSet,R.styleable.BoundedTextView)

        // Indices are positions in the BoundedTextView styleable array and are read as pixel
        // dimensions.
        val bWidth=typedArray.getDimension(2,textSize)
        val bHeight=typedArray.getDimension(1,textSize)
        val colorOverlay=typedArray.getColor(0,Color.WHITE)

        val drawables=TextViewCompat.getCompoundDrawablesRelative(this)
        drawables.forEach {
            it?.run {
                // White acts as the "no tint" value, so an explicit white never gets applied.
                if (colorOverlay!=Color.WHITE)
                    setColorFilter(colorOverlay, PorterDuff.Mode.SRC_ATOP)
                setBounds(0,0,bWidth.toInt(),bHeight.toInt())
            }
        }
        // Resetting the drawables makes the view use the new bounds. The non-intrinsic setter
        // keeps the bounds set above.
        drawables.run {
            setCompoundDrawablesRelative(get(0),get(1),get(2),get(3))
        }

        typedArray.recycle()
    }

}
