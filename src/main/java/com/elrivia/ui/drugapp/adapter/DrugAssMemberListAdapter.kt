/*
 * Renders member rows, each with a checker, an edit panel, a record button and name and unit
 * texts. The choice-mode flag is fixed at construction, while isEditMode and keywords are read at
 * bind time. Changing isEditMode calls refreshItems with the new value, and the partial-bind
 * branch reads the first payload as a Boolean that shows or hides only the edit panel.
 */
package com.elrivia.ui.drugapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import kotlinx.android.synthetic.main.item_drug_ass_member_list.view.*

class DrugAssMemberListAdapter(context: Context, private val isChoiceMode: Boolean) :
        SimpleRecyclerAdapter<DrugAssMember>(context, R.layout.item_drug_ass_member_list) {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugAssMember, payloads: List<Any>) {
        holder.itemView.run {
            // With a payload present, only the edit panel changes and the other views keep their
            // bound state; a first payload that is not a Boolean throws ClassCastException.
            if (payloads.isNotEmpty()) {
                drug_dealer_item_edit_panel.setGone((payloads.first() as Boolean).not())
            } else {
                drug_dealer_item_checker.setGone(isChoiceMode.not())
                drug_dealer_item_edit_panel.setGone(isEditMode.not())
                // No record button for type 1 members or while choosing
                drug_dealer_item_record_btn.setGone(item.type == 1 || isChoiceMode)
                // Name and phone are joined by two spaces into one string, and keywords is passed
                // with it.
                drug_dealer_item_name_text.setText(item.name + "  " + item.tel, keywords)
                drug_dealer_item_unit_text.setText(item.unit, keywords)
            }
        }
    }

    var isEditMode = false
        set(value) {
            // The field is stored before refreshItems runs, so any rebind it starts already sees
            // the new mode.
            field = value
            refreshItems(value)
        }

    // Setting this does not refresh anything, so the new value shows only when rows are bound
    // again.
    var keywords: String? = null

    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            holder.addOnClickListener(arrayOf(
                    drug_dealer_item_modify_btn,
                    drug_dealer_item_delete_btn,
                    drug_dealer_item_record_btn,
                    drug_dealer_item_checker))
        }
    }
}
