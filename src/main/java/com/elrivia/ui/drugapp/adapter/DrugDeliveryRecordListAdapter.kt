/*
 * A multi-type adapter that maps each view type key to its delegate, so one list can show header,
 * record and footer rows.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.ui.drugapp.data.bean.TypedDrugItem

// View types: 0 = header, 1 = record, 2 = footer
class DrugDeliveryRecordListAdapter(context: Context) :
        CommonRecyclerAdapter<TypedDrugItem>(context) {
    init {
        // Each key must match the view type the items report, or rows have no delegate to bind
        // them.
        addItemViewDelegates(
                0 to DrugDeliveryHeaderDelegate(context),
                1 to DrugDeliveryDelegate(context),
                2 to DrugDeliveryFooterDelegate(context)
        )
    }
}
