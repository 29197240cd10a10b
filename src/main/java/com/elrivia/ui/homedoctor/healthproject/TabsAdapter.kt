/*
 * Shows HealthProjectCategory tabs with exactly one selected row, tracked by selectedPosition,
 * which starts at 0. Tapping another row restyles it and hands the old index to updateItem with
 * false. It then moves selectedPosition and scrolls parentView to the new row. Full binds work out
 * the selected state from selectedPosition, while Boolean payload binds only reapply the styling.
 */
package com.elrivia.ui.homedoctor.healthproject

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.bean.kentity.HealthProjectCategory
import com.elrivia.ui.R
import kotlinx.android.synthetic.main.item_health_project_category.view.*

/**
 * @Description: TabsAdapter
 */
class TabsAdapter(context: Context) : SimpleRecyclerAdapter<HealthProjectCategory>(context, R.layout.item_health_project_category) {

    private var selectedPosition = 0

    val selectItem: HealthProjectCategory? get() = this[selectedPosition]

    override fun onItemClick(holder: ItemViewHolder): Boolean {
        // Tapping the row that is already selected changes nothing and returns true. Any other tap
        // selects the tapped row and returns false.
        if (selectedPosition == holder.layoutPosition) return true
        setSelected(holder, true, true)
        return false
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: HealthProjectCategory, payloads: List<Any>) {

        if (payloads.isNotEmpty()) {
            // For a partial bind, payloads[0] must be a Boolean, and only the selection styling is
            // reapplied, not the title.
            setSelected(holder, payloads[0] as Boolean)
        } else {
            with(holder.itemView) {
                title_tv.setString(item.dirname)
                setSelected(holder, selectedPosition == holder.layoutPosition)
            }
        }
    }

    private fun setSelected(holder: ItemViewHolder, selected: Boolean, update: Boolean = false) {
        with(holder.itemView) {
            // The top bar is hidden only when the first row is selected. For example, row 0
            // selected hides it, while row 0 unselected or row 3 selected shows it.
            top_bar.setVisible(holder.layoutPosition != 0 || !selected)
            title_tv.isSelected = selected
            indicator.isSelected = selected
            indicator.setVisible(selected)
            if (update) {
                // This must run before selectedPosition is reassigned, or the index of the row to
                // clear would be lost.
                updateItem(selectedPosition, false)
                selectedPosition = holder.layoutPosition
                parentView?.smoothScrollToPosition(selectedPosition)
            }
        }
    }
}
