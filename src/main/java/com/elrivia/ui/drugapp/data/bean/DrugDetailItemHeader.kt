/*
 * Header row of a typed drug list, reporting type 0 and holding child items plus mutable sort
 * settings.
 */
package com.elrivia.ui.drugapp.data.bean

import com.elrivia.ui.drugapp.widget.TabBar

data class DrugDetailItemHeader(
    val showType: Int,
    val title: CharSequence,
    val tabs: List<TabBar.Tab>
) : TypedDrugItem {
    override val type: Int
        get() = 0
    val children = mutableListOf<DrugDetailItem>()
    var sortType: Int = 0
    var sortOrder: Int = 0
}
