/*
 * Renders category rows with a name, a checker shown only in choice mode, and delete and modify
 * buttons tied to isEditMode. Setting isEditMode calls refreshItems with the new value. The
 * payload branch then takes the first payload as a Boolean and fades both buttons, while a full
 * bind sets them directly.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.fadeVisible
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import kotlinx.android.synthetic.main.item_drug_category.view.*

class DrugCategoryListAdapter(context: Context, private val isChoiceMode: Boolean) :
        SimpleRecyclerAdapter<DrugCategory>(context, R.layout.item_drug_category) {

    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugCategory, payloads: List<Any>) {
        holder.itemView.run {
            // Only the two buttons change here; the checker and name keep their earlier binding,
            // and a non-Boolean first payload throws ClassCastException.
            if (payloads.isNotEmpty()) {
                val value = payloads.first() as Boolean
                drug_category_item_delete_btn.fadeVisible(value)
                drug_category_item_modify_btn.fadeVisible(value)
            } else {
                drug_category_item_checker.setGone(isChoiceMode.not())
                // The full bind uses setVisible rather than fadeVisible, so fresh rows show the
                // current mode without the fade.
                drug_category_item_delete_btn.setVisible(isEditMode)
                drug_category_item_modify_btn.setVisible(isEditMode)
                drug_category_item_name_tv.setText(item.name)
            }
        }
    }

    // Listeners are added once per holder, so clicks on the two buttons and the checker are set up
    // when the holder is created, not on each bind.
    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            holder.addOnClickListener(arrayOf(
                    drug_category_item_delete_btn,
                    drug_category_item_modify_btn,
                    drug_category_item_checker
            ))
        }
    }

    var isEditMode = false
        set(value) {
            field = value
            refreshItems(value)
        }

}
