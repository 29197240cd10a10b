/*
 * Binds a DiseaseHeader section row from item_consulting_disease_section by writing the header's
 * title into the title view; payloads are ignored, so every bind rewrites the full text.
 */
package com.elrivia.ui.selectdisease.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.DiseaseHeader
import kotlinx.android.synthetic.main.item_consulting_disease_section.view.*

internal class SelectionDelegate(context: Context) : ItemViewDelegate<DiseaseHeader>(context, R.layout.item_consulting_disease_section) {

    override fun onBindViewHolder(holder: ItemViewHolder, item: DiseaseHeader, payloads: MutableList<Any>) {
        holder.itemView.title.text = item.title
    }
}
