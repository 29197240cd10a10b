/*
 * Extends RecyclerView so that layout attributes from the RecyclerViewCompat styleable can turn on
 * dividers. The constructor reads an on/off flag first. Only when it is set does it read the
 * color, thickness, before/after padding and two padding flags, then pass them to
 * RecyclerViewDividers.attachTo.
 */
package com.elrivia.view.RecycleView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.support.v7.widget.RecyclerView
import com.elrivia.ui.R

class RecyclerViewCompat(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewCompat)
        // Index 6 gates everything: when it is false, no other attribute is read. Each branch
        // recycles the TypedArray exactly once, after its last read.
        if (typedArray.getBoolean(6, false)) {
            val dividerColor = typedArray.getColor(0, Color.TRANSPARENT)
            // Thickness falls back to 1 pixel when the attribute is absent.
            val dividerThickness = typedArray.getDimensionPixelSize(5, 1)
            val dividerPaddingBefore = typedArray.getDimensionPixelSize(4, 0)
            val dividerPaddingAfter = typedArray.getDimensionPixelSize(3, 0)
            val verticalPadding = typedArray.getBoolean(1, false)
            val horizontalPadding = typedArray.getBoolean(2, false)
            typedArray.recycle()
            RecyclerViewDividers.attachTo(this@RecyclerViewCompat, dividerColor, dividerThickness, dividerPaddingBefore, dividerPaddingAfter, verticalPadding, horizontalPadding)
        } else
            typedArray.recycle()
    }
}
