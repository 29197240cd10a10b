/*
 * Multi-type adapter with view types 0, 1 and 2. Type 0 is a header delegate that receives this
 * adapter, while types 1 and 2 share one child delegate class with different layouts.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.TypedDrugItem

class DrugTypedListAdapter(context: Context) : CommonRecyclerAdapter<TypedDrugItem>(context, *emptyArray()) {
    init {
        addItemViewDelegates(
            0 to DrugHeaderDelegate(context, this),
            1 to DrugChildDelegate(context, R.layout.item_drug_list_middle),
            2 to DrugChildDelegate(context, R.layout.item_drug_list_footer)
        )
    }
}
