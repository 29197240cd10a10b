/*
 * Lists managed drugs. Each row has an image, its texts, an optional selection checker and an edit
 * panel shown only in edit mode. Changing isEditMode calls refreshItems with the new flag. A bind
 * that carries a payload treats the first payload as that Boolean and only toggles the edit panel.
 * A bind without a payload sets up the whole row.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.Drug
import kotlinx.android.synthetic.main.item_drug_managed_list.view.*

class DrugManagedListAdapter(context: Context, private val isChoiceMode: Boolean) : SimpleRecyclerAdapter<Drug>(context, R.layout.item_drug_managed_list) {

    // Toggling edit mode refreshes every row through refreshItems, not only the visible state.
    var isEditMode = false
        set(value) {
            field = value
            refreshItems(value)
        }

    // Setting keywords does not trigger a refresh, so callers must rebind rows for a change to
    // show.
    var keywords:String?=null

    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            // Click listeners are registered once per holder, for the modify button and the
            // checker.
            holder.addOnClickListener(drug_list_item_modify_btn, drug_List_item_checker)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: Drug, payloads: MutableList<Any>) {
        holder.itemView.run {
            if (payloads.isNotEmpty()) {
                // Any payload here must be a Boolean, or this cast throws.
                val isEditMode = payloads.first() as Boolean
                drug_list_item_edit_panel.setGone(!isEditMode)
            } else {
                // The checker's visibility is fixed per adapter by isChoiceMode.
                drug_List_item_checker.setGone(!isChoiceMode)
                drug_list_item_edit_panel.setGone(!isEditMode)
                drug_list_item_image.setImageModel(urlImageModel(item.pic, R.drawable.ic_default_placeholder))
                // The current keywords are passed along with each text field.
                drug_List_item_name_text.setText(item.name, keywords)
                drug_List_item_approval_text.setText(item.approval, keywords)
                drug_List_item_barcode_text.setText(item.barcode, keywords)
                drug_List_item_factory_text.setText(item.manufacture, keywords)
            }
        }
    }
}
