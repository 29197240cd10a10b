/*
 * An image view that clips its drawing to a rounded rectangle over the whole view, with corner
 * radius half the shorter side, so a square view shows a circle. The clip is applied in onDraw
 * before the parent draws the image.
 */
package com.velsavio.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class CircleImageView : AppCompatImageView {
    private lateinit var rect: RectF
    private lateinit var path: Path


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        path = Path()
    }

    // Clips the drawing to a circle inscribed in the view bounds
    override fun onDraw(canvas: Canvas) {
        // Half the shorter side: a 200 by 100 view gives radius 50, so its ends are fully rounded.
        val radius = min(width, height).toFloat() / 2;

        rect = RectF(0f, 0f, width.toFloat(), height.toFloat());

        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
