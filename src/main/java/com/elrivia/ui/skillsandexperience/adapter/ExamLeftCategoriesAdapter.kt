/*
 * Binds a vertical category list with a single selected row, tracked by selectedPosition, which
 * starts at 0. Each bind compares the row's position with that index to set the background, the
 * indicator and the top and bottom connector bars. A click moves the index, refreshes the old row
 * and rebinds the clicked one in place.
 */
package com.elrivia.ui.skillsandexperience.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.RelativeLayout
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setBackgroundResource
import com.elrivia.base.better.kotlin.helper.setInvisible
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextColor
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExCategory

class ExamLeftCategoriesAdapter(context: Context) :
    SimpleRecyclerAdapter<ExCategory>(context, R.layout.item_exam_category) {
    private var selectedPosition = 0
    fun getSelectedItem(): ExCategory {
        return get(selectedPosition)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: ExCategory, payloads: List<Any>) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: ItemViewHolder, item: ExCategory) {
        // This comparison drives all the selected-state styling below.
        val isSelected = holder.layoutPosition == selectedPosition
        holder.itemView.run {
            findViewById<AppCompatTextView>(R.id.title).setString(item.title)
            findViewById<AppCompatTextView>(R.id.title).setTextColor(Color.parseColor("#1f1f1f"))
            findViewById<RelativeLayout>(R.id.title_container).setBackgroundResource(
                if (isSelected) R.drawable.shape_ver_tab_center_bar else 0
            )
            findViewById<RelativeLayout>(R.id.title_container).isSelected = isSelected
            findViewById<View>(R.id.indicator).setVisible(isSelected)
            // The top bar shows only on the selected row and never on the first row. For example,
            // with selected row 2 of 5 it is shown, and with selected row 0 it stays hidden.
            findViewById<View>(R.id.view_top_bar).setInvisible(
                !isSelected || holder.layoutPosition == 0
            )
            // The bottom bar is likewise hidden on the last row. With 5 items, selected position 4
            // gives 4 == 5 - 1, so the bar stays hidden.
            findViewById<View>(R.id.view_bottom_bar).setInvisible(
                !isSelected || holder.layoutPosition == actualItemCount - 1
            )
            findViewById<View>(R.id.red_dot_view).setVisible(item.isNew == 1)
        }
    }

    override fun onItemClick(holder: ItemViewHolder): Boolean {
        // Tapping the row that is already selected returns true and changes no state.
        if (selectedPosition == holder.layoutPosition) {
            return true
        }
        val oldSelected = selectedPosition
        // selectedPosition must change before the rebinds, because bindItem reads it to choose the
        // styling.
        selectedPosition = holder.layoutPosition
        // The previous row is handed to updateItem so it can be redrawn with the unselected look.
        updateItem(oldSelected, 0)
        bindItem(holder, this[holder.layoutPosition])
        return false
    }
}
