/*
 * Holds one Gson-parsed delivery with its customer and child records, and derives the kind count,
 * summed batch units and total price from the children; type 1 marks it among typed items.
 */
package com.elrivia.ui.drugapp.data.bean

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class DrugDelivery(
    val id: Long,
    @SerializedName("is_pay")
    val isPay: Int,
    val remark: String?,
    val addtime: String?,
    val endtime: String?,
    @SerializedName("kh")
    val client: DrugAssMember?,
    @SerializedName("son")
    val children: List<DrugDeliveryRecord>?
): TypedDrugItem {

    val kindCount get() = if (children.isNullOrEmpty()) 0 else children.size

    val count get() = children?.sumOf { record ->
        if (record.batches.isNullOrEmpty()) 0
        else record.batches.sumOf { it.count }
    } ?: 0

    val totalPrice get() = children?.sumOf {
        // A record with no batches or no price adds zero; otherwise its units are multiplied by
        // its price, so batches of 3 and 2 at "1.5" give 7.5.
        if (it.batches.isNullOrEmpty() || it.price.isNullOrEmpty()) BigDecimal.valueOf(0)
        else {
            it.batches.sumOf { it.count }
                .toBigDecimal().multiply(it.price.toBigDecimal())
        }
    }?.toDouble() ?: 0.0

    override val type: Int get() = 1
}
