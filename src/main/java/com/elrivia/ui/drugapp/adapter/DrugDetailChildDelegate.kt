/*
 * Binds one detail row of a drug list. It first tints the row's background fill with the item's
 * colour. It then fills the row's child views in order from the record wrapped in the item. A
 * stock record and every other record, which is treated as a delivery record, fill the same six
 * columns. Every child of the row layout must be a TextView, and child position decides which
 * field each one shows.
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
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryRecord
import com.elrivia.ui.drugapp.data.bean.DrugDetailItem
import com.elrivia.ui.drugapp.data.bean.DrugStockRecord

class DrugDetailChildDelegate(
    context: Context,
    layoutResId: Int
) : ItemViewDelegate<DrugDetailItem>(context, layoutResId) {
    override fun onBindViewHolder(
        holder: ItemViewHolder,
        item: DrugDetailItem,
        payloads: List<Any>
    ) {
        val containerView = holder.itemView
        // The tint runs only from API 19 up. mutate() lets setColor change this row's fill without
        // altering the drawable state shared with other rows inflated from the same background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The row background is a layer list whose second layer is an inset fill tinted per row
            val background = (containerView as ViewGroup).background as LayerDrawable
            (background.getDrawable(1) as InsetDrawable).drawable?.let {
                (it.mutate() as GradientDrawable).setColor(item.backgroundColor)
            }
        }
        (containerView as ViewGroup).children.forEachIndexed { index, child ->
            val textView = child as TextView
            // Any original that is not a DrugStockRecord is cast to DrugDeliveryRecord below, so a
            // third record type would throw ClassCastException.
            when (val original = item.original) {
                is DrugStockRecord -> when (index) {
                    // The pattern holds a newline so the time sits under the date. Stock addtime
                    // is formatted directly, while the delivery addtime is null-checked first.
                    0 -> textView.setString(original.addtime.toDateString("yyyy-MM-dd\nHH:mm:ss"))
                    // When showType is 1 the quantity comes from countS, otherwise from count; for
                    // example, count 3 shows "3盒".
                    1 -> textView.setString(
                        "${if (item.showType == 1) original.countS else original.count}盒"
                    )
                    2 -> textView.setString("${original.price}元/盒")
                    3 -> textView.setString(original.batchNumber)
                    4 -> textView.setString(original.endtime)
                    // Shows the dealer name with tel passed to appendLine, or an empty string when
                    // tel is missing. It falls back to the literal 无 when dealerInfo or its name
                    // is null.
                    5 -> textView.text = original.dealerInfo?.let { it.name?.appendLine(it.tel ?: "") } ?: "无"
                }
                else -> {
                    // This cast also smart-casts original for the field reads below.
                    original as DrugDeliveryRecord
                    when (index) {
                        0 -> textView.setString(original.addtime?.toDateString("yyyy-MM-dd\nHH:mm:ss"))
                        1 -> textView.setString("${original.count}盒")
                        2 -> textView.setString("${original.price}元/盒")
                        3 -> textView.setString(original.batchNumber)
                        4 -> textView.setString(original.endtime)
                        5 -> textView.text = original.dealerInfo?.let { it.name?.appendLine(it.tel ?: "") } ?: "无"
                    }
                }
            }
        }
    }
}
