/*
 * Styles rows of a single-choice category list according to whether each row is selected. For
 * every row it shows or hides a marker view and recolors the three GradientDrawable layers of the
 * row's LayerDrawable background. The selected row's layer 0 turns white and other rows turn grey.
 * Layers 1 and 2 become white only when the selected row is first or last.
 */
package com.elrivia.ui.selectdisease.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.DiseaseCategory
import com.elrivia.view.adapter.SingleChoiceAdapter

class CategoriesAdapter(context: Context) : SingleChoiceAdapter<DiseaseCategory>(context, R.layout.item_consulting_disease_category) {
    companion object {
        private val COLOR_SELECTED = Color.parseColor("#ffffff")
        private val COLOR_UNSELECTED = Color.parseColor("#f2f2f2")
    }

    override fun setSelected(holder: ItemViewHolder, selected: Boolean) {

        // The view is found by a raw numeric id; when findView returns null, the marker step is
        // skipped.
        holder.findView<View>(2131297931)?.apply {
            setVisible(selected)
        }

        // Only a LayerDrawable background is recolored, and the casts require layers 0 to 2 to be
        // GradientDrawables.
        holder.itemView.background?.let { img ->
            if (img is LayerDrawable) {
                val gradientDrawable1: GradientDrawable = img.getDrawable(1) as GradientDrawable
                val gradientDrawable2: GradientDrawable = img.getDrawable(2) as GradientDrawable
                val gradientDrawable0: GradientDrawable = img.getDrawable(0) as GradientDrawable


                // Unselected rows set all three layers to grey, so a holder reused from a selected
                // row loses its white layers.
                if (selected.not()) {
                    gradientDrawable1.setColor(COLOR_UNSELECTED)
                    gradientDrawable2.setColor(COLOR_UNSELECTED)
                    gradientDrawable0.setColor(COLOR_UNSELECTED)


                } else {
                    // Worked cases: if the selected row is at position 0, layer 1 is white and
                    // layer 2 grey. At actualItemCount - 1, layer 1 is grey and layer 2 white;
                    // elsewhere both are grey. In a one-item list, position 0 matches first, so
                    // layer 2 stays grey.
                    when (holder.layoutPosition) {
                        0 -> {
                            gradientDrawable1.setColor(COLOR_SELECTED)
                            gradientDrawable2.setColor(COLOR_UNSELECTED)
                        }
                        actualItemCount - 1 -> {
                            gradientDrawable1.setColor(COLOR_UNSELECTED)
                            gradientDrawable2.setColor(COLOR_SELECTED)
                        }
                        else -> {
                            gradientDrawable1.setColor(COLOR_UNSELECTED)
                            gradientDrawable2.setColor(COLOR_UNSELECTED)
                        }
                    }
                    gradientDrawable0.setColor(COLOR_SELECTED)
                }

            }
        }

    }
}
