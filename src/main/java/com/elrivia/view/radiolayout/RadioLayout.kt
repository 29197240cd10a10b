/*
 * FrameLayout item for CheckGroupLayout that stores its checked state in the view's selected flag.
 * Clicks check it but never uncheck it. Selected and enabled changes are copied to direct
 * children, and checked-change listeners hear only real flips.
 */
package com.elrivia.view.radiolayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.elrivia.base.better.kotlin.helper.children

class RadioLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), CheckableWidget {
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            isChecked = true
            clickListener?.onClick(v)
        }

    }

    private var clickListener: View.OnClickListener? = null

    private val checkedChangeListeners = mutableListOf<CheckableWidget.OnCheckedChangeListener>()

    override fun onCheckedChanged(listener: CheckableWidget.OnCheckedChangeListener) {
        checkedChangeListeners.add(listener)
    }

    init {
        super.setOnClickListener(onClickListener)
    }

    /**
     * The internal listener stays installed and the caller's listener is held in clickListener, so
     * clicks still check the view even after null is passed.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        if (!hasOnClickListeners()) {
            super.setOnClickListener(onClickListener)
        }
        clickListener = l
    }

    override fun setSelected(selected: Boolean) {
        // Read before super because isChecked is the selected flag; comparing afterwards lets a
        // call that leaves the state unchanged skip the callbacks.
        val old = isChecked
        super.setSelected(selected)
        children().forEach {
            it.isSelected = selected
        }
        if (old != isChecked) {
            checkedChangeListeners.forEach {
                it.onCheckedChanged(this, isChecked)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        children().forEach {
            it.isEnabled = enabled
        }
    }

    override fun setChecked(checked: Boolean) {
        if (isSelected == checked) return
        isSelected = checked
    }

    override fun isChecked() = isSelected

    override fun toggle() {
        isChecked = !isSelected
    }

}
