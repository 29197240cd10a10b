/*
 * Provides a checkable row made of an icon and a label, styled through the PayCheckBoxView
 * attributes. Those attributes set the checked and unchecked drawables, the icon size, the text,
 * the two text colours, the text size, and whether a tap toggles the row. It starts unchecked.
 * Every state change goes through setChecked, which stores the flag and calls show() to repaint
 * the icon and text colour.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elrivia.ui.R
import com.elrivia.utils.click
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate

@SuppressLint("ViewConstructor")
class PayCheckBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, pos: Int = 0, ie: Boolean = false) :
        LinearLayout(context, attrs, defStyleAttr), Checkable {
    /**
     * Holds the checked state; only setChecked writes it.
     */
    private var mChecked = false

    /**
     * Taken from the constructor and exposed read-only; nothing in this class reads it.
     */
    val pos:Int

    private val iv: ImageView
    private val tv: TextView

    @DrawableRes
    private val checkRes: Int
    @DrawableRes
    private val uncheckRes: Int

    private val uncheckTvColor: Int
    private val checkTvColor: Int

    /**
     * Read from attribute index 2, default true. When false, no click listener is attached, but
     * setChecked and toggle still work from code.
     */
    private var mCheckedAble = true

    init {
        this.pos = pos

        inflate(R.layout.view_pay_check_box_view)

        orientation = LinearLayout.HORIZONTAL

        iv = findViewById(R.id.iv)
        tv = findViewById(R.id.tv)

        // indices refer to the attributes of R.styleable.PayCheckBoxView
        val a = context.obtainStyledAttributes(attrs, R.styleable.PayCheckBoxView)

        checkRes = a.getResourceId(3, R.drawable.selected_checkbox)
        uncheckRes = a.getResourceId(8, R.drawable.unselected_checkbox)

        // Width comes from index 1 and height from index 0, both defaulting to 15dp.
        iv.layoutParams = LinearLayout.LayoutParams(
                a.getDimensionPixelSize(1, context.dp2px(15f)),
                a.getDimensionPixelSize(0, context.dp2px(15f))
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        tv.text = a.getString(4)
        // Both colours default to white_75, so unless one is set, the text colour looks the same
        // in both states.
        uncheckTvColor = a.getColor(5, ContextCompat.getColor(context, R.color.white_75))
        checkTvColor = a.getColor(6, ContextCompat.getColor(context, R.color.white_75))
        // The size is applied in pixels. The fallback gives 16sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(7,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics).toInt()).toFloat())

        mCheckedAble = a.getBoolean(2, true)
        // Called only after every value has been read, because the TypedArray must not be used
        // after it is recycled.
        a.recycle()

        // Paints the initial unchecked look before any click can occur.
        show()

        if (mCheckedAble) {
            click(this) {
                toggle()
            }
        }

    }

    private fun show() {
        if (mChecked) {
            iv.setImageResource(checkRes)
            tv.setTextColor(checkTvColor)
        } else {
            iv.setImageResource(uncheckRes)
            tv.setTextColor(uncheckTvColor)
        }
    }

    override fun isChecked(): Boolean = mChecked

    override fun toggle() {
        // Assigning the isChecked property goes through setChecked, so the view is repainted.
        isChecked = !isChecked
    }

    override fun setChecked(checked: Boolean) {
        // There is no check against the current value and no listener callback, so every call
        // repaints, even when the state is unchanged.
        mChecked = checked
        show()
    }

}
