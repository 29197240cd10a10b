/*
 * Draws a wrapped drawable rotated about the centre of its bounds. The drawable level, from 0 to
 * MAX_LEVEL, maps linearly onto the angle from fromDegrees to toDegrees. start() animates the
 * level from 0 to MAX_LEVEL over 300ms. The angles are kept in a DrawableState that callers may
 * pass in.
 */
package com.elrivia.ui.drugapp.widget

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.design.widget.MathUtils
import kotlin.jvm.JvmOverloads

class RotationDrawable(drawable:Drawable? = null, private val drawableState:DrawableState = DrawableState()) : DrawableWrapperCompat(drawable) {

    private var animator:ValueAnimator? = null

    override fun draw(canvas:Canvas) {
        val wrappedDrawable = wrappedDrawable ?: return

        val width = bounds.right - bounds.left
        val height = bounds.bottom - bounds.top

        val saveCount = canvas.save()
        val fraction = 0.5f
        // Rotates about the centre of the bounds, so the drawable turns in place.
        canvas.rotate(drawableState.currentDegrees, bounds.left + width * fraction, bounds.top + height * fraction)
        wrappedDrawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onLevelChange(level:Int):Boolean {
        super.onLevelChange(level)
        // For example, fromDegrees 0, toDegrees 180 and level 5000 give 5000/10000 = 0.5, so the
        // angle is 90 degrees.
        val currentDegrees = MathUtils.lerp(drawableState.fromDegrees, drawableState.toDegrees, level.toFloat() / MAX_LEVEL)
        drawableState.currentDegrees  = currentDegrees
        invalidateSelf()
        return true
    }

    @JvmOverloads
    fun setDegrees(fromDegrees:Float, toDegrees:Float, animate:Boolean = true) {
        drawableState.fromDegrees = fromDegrees
        drawableState.toDegrees = toDegrees
        // When animate is false, the drawable jumps straight to the final angle without changing
        // the level.
        if(animate) {
            start()
        } else {
            drawableState.currentDegrees = toDegrees
            invalidateSelf()
        }
    }

    fun start() {
        // Cancels any running animation so that two animators never drive the level at once.
        animator?.cancel()
        val animator = ValueAnimator.ofInt(0, MAX_LEVEL)
        this.animator = animator
        animator.duration = 300
        animator.addUpdateListener {
            val level = it.animatedValue as Int
            // Setting the level reaches onLevelChange whenever the level differs, which updates
            // the angle and redraws.
            this@RotationDrawable.level = level
        }
        animator.start()
    }

    fun stop() {
        // Cancelling leaves the angle at its last animated value rather than jumping to the end.
        animator?.cancel()
    }

    data class DrawableState(var fromDegrees:Float = 0f, var toDegrees:Float = 0f, var currentDegrees:Float = 0f)

    companion object {
        private const val MAX_LEVEL = 10000
    }
}
