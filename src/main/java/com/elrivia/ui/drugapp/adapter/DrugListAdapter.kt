/*
 * Binds one DrugRecord per row, showing name, spec, dosage form, price per box, stock and
 * manufacturer, on a background that alternates with the row position. When allDate is set, the
 * name and stock text are also colored by the record's expiry and stock checks.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import android.graphics.Color
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugRecord
import kotlinx.android.synthetic.main.item_drug_list.view.*

class DrugListAdapter(context: Context, private val allDate:Boolean=false) :
    SimpleRecyclerAdapter<DrugRecord>(context, R.layout.item_drug_list) {
    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugRecord, payloads: MutableList<Any>) {
        holder.itemView.run {
            // Odd positions get one background color and even positions the other.
            setBackgroundResource(opt(holder.layoutPosition and 1 == 1, R.color.color_F7F7F7, R.color.white))

            drug_name_tv.setString(item.drugInfo?.nameDesc)
            drug_spef_tv.setString(item.drugInfo?.size ?: "")
            drug_model_tv.setString(item.drugInfo?.dosage ?: "")
            // A null price still shows the unit suffix on its own.
            drug_price_tv.setString((item.drugInfo?.price ?: "") + "元/盒")
            drug_stock_tv.setString(item.countS.toString() + "盒")
            drug_factory_tv.setString(item.drugInfo?.manufacture ?: "")

            // Text colors are only set in this mode, so without allDate the views keep whatever
            // color they already have.
            if (allDate){
                drug_name_tv.setTextColor(when {
                    // Expiry is checked before near-expiry, so an expired record always gets the
                    // first color.
                    item.isExpired() -> Color.parseColor("#FE4666")
                    item.isAboutToExpire() -> Color.parseColor("#FF7833")
                    else-> context.getCompatColor(R.color.title_font_color)
                })
                drug_stock_tv.setTextColor(when {
                    item.isUnderStock() ->  Color.parseColor("#3477FE")
                    else-> context.getCompatColor(R.color.title_font_color)
                })
            }
        }
    }
}
