/*
 * Carries a delivery's summary totals as a typed item of type 2.
 */
package com.elrivia.ui.drugapp.data.bean

data class DrugDeliveryItemFooter(
    val id: Long,
    val kindCount: Int,
    val count: Int,
    val totalPrice: Double
): TypedDrugItem {

    override val type: Int get() = 2
}
