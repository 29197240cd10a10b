/*
 * Binds one stock record into a row whose children are TextViews, filled by position. Before
 * filling the texts it tints the row background with the record's own color. The background must
 * be a LayerDrawable whose layer at index 1 is an InsetDrawable wrapping a GradientDrawable, or
 * the casts fail.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.appendLine
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toDateString
import com.elrivia.ui.drugapp.data.bean.DrugStockRecord

class DrugChildDelegate(context: Context, layoutResId: Int) :
        ItemViewDelegate<DrugStockRecord>(context, layoutResId) {
    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugStockRecord, payloads: List<Any>) {
        (holder.itemView as ViewGroup).run viewGroup@{
            // InsetDrawable.getDrawable only exists from API 19, so on older devices the row keeps
            // its default background color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((this@viewGroup.background as LayerDrawable)
                        .getDrawable(1) as InsetDrawable)
                        .drawable?.let {
                            (it.mutate() as GradientDrawable).setColor(item.backgroundColor)
                        }
            }
            // Child order sets the field: 0 time, 1 count, 2 price, 3 batch, 4 end time, 5 dealer.
            // Every child must be a TextView, and any child past index 5 is left as it is.
            children().forEachIndexed { index, view ->
                (view as TextView).run {
                    when (index) {
                        // The format puts the date and time on separate lines inside one cell.
                        0 -> setString(item.addtime.toDateString("yyyy-MM-dd\nHH:mm:ss"))
                        1 -> setString("${item.countS}盒")
                        2 -> setString("${item.price}元/盒")
                        3 -> setString(item.batchNumber)
                        4 -> setString(item.endtime)
                        // If dealerInfo or its name is null the cell shows 无. A null phone becomes
                        // an empty string through orEmpty.
                        5 -> setText(item.dealerInfo?.name?.appendLine(item.dealerInfo?.tel.orEmpty()) ?: "无")
                    }
                }
            }
        }
    }
}
