package com.elrivia.ui.skillsandexperience.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top to a percentage (0..100).
 */
class CircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val strokeWidth = 8 * resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        color = Color.parseColor("#EAEAEA")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#00B192")
    }
    private val oval = RectF()
    private var animator: ValueAnimator? = null

    var progress = 0f
        private set

    /**
     * Moves the ring to progress (clamped to 0..100) over duration milliseconds.
     */
    fun setProgress(progress: Int, duration: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(this.progress, progress.coerceIn(0, 100).toFloat()).apply {
            this.duration = duration
            addUpdateListener {
                this@CircularProgressBar.progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(oval, 0f, 360f, false, backgroundPaint)
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
