/*
 * Heads one drug's group in the list. Gson skips its transient sort fields.
 */
package com.elrivia.ui.drugapp.data.bean

import com.google.gson.annotations.SerializedName

data class GroupedDrugRecord(
    @SerializedName("did")
    val drugId: Long,
    val info: DrugInfo?
) : TypedDrugItem {

    @Transient
    var sortType = 0
    @Transient
    var sortOrder = 0

    /**
     * Always 0, unlike the default of 1 on DrugStockRecord rows.
     */
    override val type: Int get() {
        return 0
    }
}
