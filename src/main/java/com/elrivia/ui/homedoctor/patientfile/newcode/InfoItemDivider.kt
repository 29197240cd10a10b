/*
 * Draws a full-width strip in the background colour between form items, with its height given by
 * size. It overrides render with its own cached View and never sets the base parent. As a result,
 * the base's view-bound members find no view, and isEditable reads false.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.elrivia.base.better.kotlin.helper.backgroundColor
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.ui.R

class InfoItemDivider(size: Int) : InfoItem() {

    private var dividerView: View? = null

    var size: Int = size
        set(value) {
            if (field == value) return
            dividerView?.let { view ->
                view.layoutParams = view.layoutParams?.apply {
                    // After render, this changes the height of the existing params, or creates
                    // full-width params if the view has none. Assigning layoutParams again makes
                    // the view lay out at the new height.
                    height = value
                } ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    value
                )
            }
            field = value
        }

    override fun render(context: Context): View {
        if (dividerView != null) return dividerView!!
        dividerView = View(context)
        dividerView!!.backgroundColor = getCompatColor(context, R.color.bg_background)
        dividerView!!.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            size
        )
        return dividerView!!
    }
}
