/*
 * Single-choice adapter for departments that toggles each row's category_container when its
 * selection changes and recolours layers of the row's LayerDrawable background. The colours depend
 * on the row's position, so the first and last rows are coloured differently from middle ones.
 */
package com.elrivia.ui.famousdoctor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.view.adapter.SingleChoiceAdapter

class DepartmentsAdapter(context: Context) : SingleChoiceAdapter<Department>(context, R.layout.item_consulting_disease_category) {

    override fun setSelected(holder: ItemViewHolder, selected: Boolean) {
        holder.findView<View>(R.id.category_container)?.setVisible(selected)
        // A row without a LayerDrawable background only gets the visibility change. If a layer is
        // not a GradientDrawable, the casts below throw.
        val bg = holder.itemView.background as? LayerDrawable ?: return
        val bg1 = bg.getDrawable(1) as GradientDrawable
        val bg2 = bg.getDrawable(2) as GradientDrawable
        val bg3 = bg.getDrawable(0) as GradientDrawable

        if (!selected)
            arrayOf(bg1, bg2, bg3).forEach {
                it.setColor(COLOR_UNSELECTED)
            }
        else {
            // Example: with 5 items, position 0 lights layer 1, position 4 lights layer 2, and the
            // rest light neither. With 1 item, position 0 takes the first branch, so layer 2 stays
            // unselected.
            val pos = holder.layoutPosition
            when {
                pos == 0 -> {
                    bg1.setColor(COLOR_SELECTED)
                    bg2.setColor(COLOR_UNSELECTED)
                }
                pos == actualItemCount - 1 -> {
                    bg1.setColor(COLOR_UNSELECTED)
                    bg2.setColor(COLOR_SELECTED)
                }
                else -> {
                    bg1.setColor(COLOR_UNSELECTED)
                    bg2.setColor(COLOR_UNSELECTED)
                }
            }
            // Layer 0 takes the selected colour for every selected row, whatever its position.
            bg3.setColor(COLOR_SELECTED)
        }
    }

    companion object {
        private val COLOR_SELECTED = Color.parseColor("#ffffff")
        private val COLOR_UNSELECTED = Color.parseColor("#f5f5f5")
    }

}
