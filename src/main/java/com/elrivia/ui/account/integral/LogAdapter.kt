/*
 * Binds points log entries into a list: each row shows the entry's type, remark, time and signed
 * amount, colors the amount by its sign, and tints the type label's background with a color picked
 * from the type.
 */
package com.elrivia.ui.account.integral

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextColorResource
import com.elrivia.ui.R
import com.elrivia.ui.account.integral.model.IntegralLog

class LogAdapter(context: Context): SimpleRecyclerAdapter<IntegralLog>(context) {
    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_integral_log, parent, false)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: IntegralLog, payloads: List<Any>) {
        val itemView = holder.itemView
        itemView.findViewById<AppCompatTextView>(R.id.type).setString(item.type)
        itemView.findViewById<AppCompatTextView>(R.id.desc).setString(item.remark)
        itemView.findViewById<AppCompatTextView>(R.id.time).setString(item.addtime)
        itemView.findViewById<AppCompatTextView>(R.id.amount).setString(item.symbol + item.integral)
        // Only an exact "-" symbol gives black; any other symbol, including null, gives orange.
        itemView.findViewById<AppCompatTextView>(R.id.amount).setTextColorResource(if (item.symbol == "-") R.color.black else R.color.orange)
        val bgView = itemView.findViewById<AppCompatTextView>(R.id.type)
        // mutate gives this view its own drawable so recoloring does not leak to other views
        // sharing the background; backgrounds that are not a GradientDrawable keep their color.
        val drawable = bgView.background?.mutate()
        if (drawable is GradientDrawable) {
            drawable.setColor(getColorByType(item.type))
        }
    }

    private fun getColorByType(type: String?): Int {
        // Known type names map to fixed hex colors; null or any other type falls back to red.
        val color = when (type) {
            "问诊" -> "#FF3D00"
            "复诊" -> "#00B192"
            "激活" -> "#FF8201"
            "团购" -> "#FF6000"
            "充值" -> "#9B5E3F"
            else -> "#FF0000"
        }
        return Color.parseColor(color)
    }
}
