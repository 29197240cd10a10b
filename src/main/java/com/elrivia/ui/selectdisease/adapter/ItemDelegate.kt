/*
 * Binds one Disease row: the name is copied as-is, the type label's visibility follows whether the
 * type is null or empty, and that label's background fill is chosen by matching the type against a
 * fixed literal.
 */
package com.elrivia.ui.selectdisease.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.Disease
import kotlinx.android.synthetic.main.item_consulting_disease.view.*

internal class ItemDelegate(context: Context) : ItemViewDelegate<Disease>(context, R.layout.item_consulting_disease) {

    override fun onBindViewHolder(holder: ItemViewHolder, item: Disease, payloads: MutableList<Any>) {
        holder.itemView.run {
            disease_name.text = item.name
            disease_type.setGone(item.type.isNullOrEmpty())
            disease_type.text = item.type

            // Only an exact match of the literal gets the first fill, and null, empty or any other
            // type gets the second. The layout must give disease_type a GradientDrawable
            // background, or the cast below throws ClassCastException.
            val color = if (item.type == "症状") {
                Color.parseColor("#F0F5FF")
            } else {
                Color.parseColor("#EDEDF2")
            }
            (disease_type.background as GradientDrawable).setColor(color)
        }
    }
}
