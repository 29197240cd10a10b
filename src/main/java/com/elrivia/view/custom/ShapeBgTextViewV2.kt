/*
 * Text view that builds its own background from styled attributes: fill colour, stroke, one radius
 * or four corner radii, and optional pressed and selected fill colours. obtainAttributes copies
 * the attributes into fields at construction. Once the height is known, onLayout may set the
 * radius to half of it, then calls setBgSelector. setBgSelector turns the fields into a
 * GradientDrawable, or into a StateListDrawable of such shapes when a state colour is set, and
 * installs it as the background. onMeasure can make an already laid-out view square.
 */
package com.elrivia.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.Log
import com.elrivia.ui.R
import com.elrivia.utils.dp2px

/**
 * 可设置背景色、边框、圆角（整体或左上 右上 左下 右下）以及按下/选中状态背景色的TextView
 */
class ShapeBgTextViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
   //1.stokeColor 2.stokeWidth 3.bgColor 4.cornner 5.corner_tll.corner_tlr 6.corner_bll.corner_blr

    private var bgColor: Int = 0//背景颜色
    /**
     * Used only while all four corner radii are zero; replaced by height / 2 on each layout when
     * isRadiusHalfHeight is set.
     */
    private var cRadius: Int = 0//背景圆角度数
    /**
     * If any corner radius is non-zero, the shapes use all four and ignore cRadius, so unset
     * corners stay square.
     */
    private var bottomLeftRadius: Float = 0F
    private var bottomRightRadius: Float = 0F
    private var topLeftRadius: Float = 0F
    private var topRightRadius: Float = 0F
    private var strokeWidth: Int = 0//边框宽度
    private var strokeColor: Int = 0//边框颜色
    private var isRadiusHalfHeight: Boolean = false
    private var isWidthHeightEqual: Boolean = false
    /** 按下和选中状态的背景颜色，-1 表示不设置 */
    private var statePressedBackgroundColor: Int = -1
    private var stateSelectedBackgroundColor: Int = -1

    /**
     * Runs after the property initializers above, so the attribute values it reads are not reset
     * by those defaults.
     */
    init {
        obtainAttributes(attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun obtainAttributes(attrs: AttributeSet?) {
        // Values are read by index into this styleable, and the TypedArray is recycled once all of
        // them are copied out.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeBgTextView)
        bgColor = typedArray.getColor(0, Color.TRANSPARENT)//设置背景颜色值
        cRadius = typedArray.getDimensionPixelSize(3, 0)//设置圆角弧度
        topLeftRadius = typedArray.getDimensionPixelSize(10, 0).toFloat()
        topRightRadius = typedArray.getDimensionPixelSize(11, 0).toFloat()
        bottomLeftRadius = typedArray.getDimensionPixelSize(1, 0).toFloat()
        bottomRightRadius = typedArray.getDimensionPixelSize(2, 0).toFloat()
        strokeWidth = typedArray.getDimensionPixelSize(9, 0)//边框宽度
        strokeColor = typedArray.getColor(8, Color.TRANSPARENT)//边框颜色
        isRadiusHalfHeight = typedArray.getBoolean(4, false)
        isWidthHeightEqual = typedArray.getBoolean(5, false)
        statePressedBackgroundColor = typedArray.getColor(6, -1)
        stateSelectedBackgroundColor = typedArray.getColor(7, -1)
        typedArray.recycle()
    }

    /**
     * width and height come from the previous layout, so they are zero on the first pass; later
     * passes use EXACTLY max(width, height) for both, e.g. 120 x 48 becomes 120 x 120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isWidthHeightEqual && width > 0 && height > 0) {
            val newSize = Math.max(width, height)
            val newMeasureSpec = MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.EXACTLY)
            super.onMeasure(newMeasureSpec, newMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (isRadiusHalfHeight) {
            // Integer division: a 41 px tall view gets a 20 px radius.
            cRadius = height / 2
        }
        setBgSelector()//边框和颜色，区分状态
    }

    /**
     * 设置状态颜色
     * 状态选择器，按下和正常情况下的颜色值
     */
    private fun setBgSelector() {

        val normalGt = GradientDrawable()
        normalGt.setColor(bgColor)
        if (topLeftRadius == 0F && topRightRadius == 0F && bottomLeftRadius == 0F && bottomRightRadius == 0F) {
            normalGt.cornerRadius = cRadius.toFloat()
        } else {
            // Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left,
            // as GradientDrawable expects.
            normalGt.cornerRadii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
        }
        normalGt.setStroke(strokeWidth, strokeColor)
        val drawable: Drawable
        Log.v("ShapeBgTextView", "statePressedBackgroundColor == $statePressedBackgroundColor")
        Log.v("ShapeBgTextView", "stateSelectedBackgroundColor == $stateSelectedBackgroundColor")
        if (statePressedBackgroundColor == -1 && stateSelectedBackgroundColor == -1) {
            drawable = normalGt
        } else {
            val stateListDrawable = StateListDrawable()
            if (statePressedBackgroundColor != -1) {
                // StateListDrawable uses the first added entry whose state set matches, so the
                // normal shape is registered for "not pressed" (and "not selected" when a selected
                // colour is set) before the pressed shape is added.
                stateListDrawable.addState(if (stateSelectedBackgroundColor != -1) intArrayOf(-android.R.attr.state_pressed, -android.R.attr.state_selected) else intArrayOf(-android.R.attr.state_pressed), normalGt)
                val pressed = intArrayOf(android.R.attr.state_pressed)
                val pressGt = GradientDrawable()
                pressGt.setColor(statePressedBackgroundColor)
                if (topLeftRadius == 0F && topRightRadius == 0F && bottomLeftRadius == 0F && bottomRightRadius == 0F) {
                    pressGt.cornerRadius = cRadius.toFloat()
                } else {
                    pressGt.cornerRadii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
                }
                pressGt.setStroke(strokeWidth, strokeColor)
                stateListDrawable.addState(pressed, pressGt)
            }
            // Entries match in the order added. With both colours set the list is normal (not
            // pressed, not selected), pressed, normal (not selected), selected. So a pressed
            // selected view shows the pressed colour, and a selected view that is not pressed
            // falls through to the selected shape.
            if (stateSelectedBackgroundColor != -1) {
                stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), normalGt)
                val selected = intArrayOf(android.R.attr.state_selected)
                val selectedGt = GradientDrawable()
                selectedGt.setColor(stateSelectedBackgroundColor)
                if (topLeftRadius == 0F && topRightRadius == 0F && bottomLeftRadius == 0F && bottomRightRadius == 0F) {
                    selectedGt.cornerRadius = cRadius.toFloat()
                } else {
                    selectedGt.cornerRadii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
                }
                selectedGt.setStroke(strokeWidth, strokeColor)
                stateListDrawable.addState(selected, selectedGt)
            }
            drawable = stateListDrawable
        }
        // A new background is installed on every layout, replacing any background set elsewhere.
        background = drawable
    }
}
