/*
 * Shows JBTypeCategory names as a single-selection list, painting the selected row with
 * background_color and the rest white. Selection is tracked only as selectedPosition, starting at
 * 0; onItemClick moves it while the payload bind path clears the old row.
 */
package com.elrivia.ui.disease.healthinfomore

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.backgroundColor
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.bean.kentity.JBTypeCategory
import com.elrivia.ui.R

class CategoriesAdapter(context: Context) : SimpleRecyclerAdapter<JBTypeCategory>(context, R.layout.simple_text_item_1) {

    /**
     * Adapter position of the highlighted row, compared with layoutPosition on each full bind.
     */
    var selectedPosition: Int = 0

    /**
     * Looked up from selectedPosition each time, so it follows clicks without extra state.
     */
    val selectedItem: JBTypeCategory?
        get() {
            return getItemOrNull(selectedPosition);
        }

    override fun onBindViewHolder(holder: ItemViewHolder, item: JBTypeCategory, payloads: MutableList<Any>) {
        val itemView = holder.itemView
        val textView = itemView.findViewById<TextView>(R.id.text_view1)
        
        if (payloads.isNotEmpty()) {
            // Payload update: clear the previous selection highlight
            textView.backgroundColor = Color.WHITE
        } else {
            textView.setString(item.name)
            // A full bind recomputes the highlight, so a recycled holder does not keep another
            // row's color.
            textView.backgroundColor = opt(selectedPosition == holder.layoutPosition, textView.context.getCompatColor(R.color.background_color), Color.WHITE)
        }
    }

    override fun onItemClick(holder: ItemViewHolder): Boolean {
        // Requests a payload rebind of the old row so only its background turns white; e.g. with
        // row 0 selected, clicking row 3 clears row 0, paints row 3 and stores 3. Clicking the
        // selected row skips this.
        if (selectedPosition != holder.layoutPosition) updateItem(selectedPosition, 0)

        val itemView = holder.itemView
        val textView = itemView.findViewById<TextView>(R.id.text_view1)
        // The clicked row is painted directly instead of through a rebind.
        textView.backgroundColor = context.getCompatColor(R.color.background_color)

        selectedPosition = holder.layoutPosition

        return false
    }
}
