/*
 * LinearLayout that unchecks the previously checked CheckableWidget child when another becomes
 * checked, like a radio group. Each such child gets a listener when added that calls check with
 * its id once it is checked. check unchecks the recorded view, checks the new one and records its
 * id. Group listeners are notified only when the recorded id changes.
 */
package com.elrivia.view.radiolayout

import android.content.Context
import android.support.annotation.IdRes
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.elrivia.ui.R

/** 控制CheckableWidget的group radio */
class CheckGroupLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var checkedViewId: Int = View.NO_ID
    private val checkedChangeListeners = mutableListOf<OnCheckedChangeListener>()

    fun interface OnCheckedChangeListener {
        fun onCheckedChange(group: CheckGroupLayout, @IdRes checkedId: Int)
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CheckGroupLayout)
        checkedViewId = ta.getResourceId(0, View.NO_ID)
        ta.recycle()
    }

    fun onCheckedChanged(listener: OnCheckedChangeListener) {
        checkedChangeListeners.add(listener)
    }

    override fun onViewAdded(child: View) {
        if (child is CheckableWidget) {
            child.onCheckedChanged(object : CheckableWidget.OnCheckedChangeListener {
                override fun onCheckedChanged(view: View, isChecked: Boolean) {
                    if (isChecked) check(view.id)
                }
            })
            // The id read from XML is checked as its child is added; the child's callback then
            // reaches check with the already recorded id and returns early, so no group listener
            // fires.
            if (child.id == checkedViewId) {
                (child as CheckableWidget).isChecked = true
            }
        }
    }

    fun check(@IdRes id: Int) {
        if (id != View.NO_ID && id == checkedViewId) return
        if (checkedViewId != View.NO_ID) setCheckedStateForView(checkedViewId, false)
        // For RadioLayout children this re-enters check through the child's callback before the id
        // is recorded. The inner call records the id and notifies, so the outer setCheckedViewId
        // sees no change and listeners fire once.
        if (id != View.NO_ID) setCheckedStateForView(id, true)
        setCheckedViewId(id)
    }

    fun clearCheck() = check(View.NO_ID)

    private fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        val checkedView = findViewById<View>(viewId)
        // Ids that resolve to nothing or to a non-checkable view are skipped, but check still
        // records the id.
        if (checkedView is CheckableWidget) {
            checkedView.isChecked = checked
        }
    }

    private fun setCheckedViewId(id: Int) {
        val hasChecked = id != checkedViewId
        checkedViewId = id
        if (hasChecked) {
            checkedChangeListeners.forEach {
                it.onCheckedChange(this, id)
            }
        }
    }
}
