/*
 * Shows disease categories as a vertical tab list in which exactly one row is selected. The
 * selection starts at row 0 and is exposed as selectedItem. bindItem styles each row from the
 * selection: background, indicator, and top and bottom bars that are hidden at the list edges.
 * Clicking a different row clears isChecked on the old item, refreshes the old row, moves the
 * selection and then rebinds the clicked row directly.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases

import android.content.Context
import android.graphics.Color
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setBackgroundResource
import com.elrivia.base.better.kotlin.helper.setInvisible
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextColor
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import kotlinx.android.synthetic.main.item_health_project_category.view.*

class CategoriesAdapter(context: Context) : SimpleRecyclerAdapter<DiseaseCategory>(context, R.layout.item_health_project_category) {

    private var selectedPosition: Int = 0

    val selectedItem: DiseaseCategory
        get() = get(selectedPosition)

    override fun onBindViewHolder(holder: ItemViewHolder, item: DiseaseCategory, payloads: MutableList<Any>) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: ItemViewHolder, item: DiseaseCategory) {
        val isSelected = holder.layoutPosition == selectedPosition
        with(holder.itemView) {
            title_tv.setString(item.title)
            title_tv.setTextColor(Color.parseColor("#1f1f1f"))

            title_tv.setBackgroundResource(if (isSelected) R.drawable.shape_ver_tab_center_bar else 0)
            title_tv.isSelected = isSelected

            indicator.setVisible(isSelected)

            // The edge bars stay hidden at the list ends; for example, with 5 items and row 4
            // selected, the bottom bar is hidden because 4 == actualItemCount - 1.
            top_bar.setInvisible(!isSelected || holder.layoutPosition == 0)
            bottom_bar.setInvisible(!isSelected || holder.layoutPosition == actualItemCount - 1)
        }
    }

    override fun onItemClick(holder: ItemViewHolder): Boolean {
        // Clicking the row that is already selected changes nothing and returns true; a real
        // change returns false.
        if (selectedPosition == holder.layoutPosition) {
            return true
        }
        get(selectedPosition).isChecked = false
        // The old row is refreshed before selectedPosition moves, and the new row is rebound by
        // hand once selectedPosition points at it, so both rows show the new selection.
        updateItem(selectedPosition, 0)
        selectedPosition = holder.layoutPosition
        bindItem(holder, get(holder.layoutPosition))
        return false
    }
}
