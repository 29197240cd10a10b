/*
 * Carries a delivery's title, phone, date and personal flag as type 0.
 */
package com.elrivia.ui.drugapp.data.bean

data class DrugDeliveryItemHeader(
    val id: Long,
    val title: String,
    val phone: String,
    val date: String,
    val isPersonal: Boolean
): TypedDrugItem {

    override val type: Int get() = 0
}
