/*
 * Holds one stock record that Gson parses and that appears as a row in a multi-type list through
 * TypedDrugItem. Records sort by drugId, but they count as equal only when their ids match.
 */
package com.elrivia.ui.drugapp.data.bean

import android.graphics.Color
import com.google.gson.annotations.SerializedName

data class DrugStockRecord(
        val id: Long,
        @SerializedName("did")
        val drugId: Long,
        @SerializedName("iprice")
        val price: String?,
        @SerializedName("in_num")
        val count: Int,
        @SerializedName("s_num")
        val countS: Int,
        @SerializedName("batch_num")
        val batchNumber: String?,
        @SerializedName("is_pay")
        val isPay: Int,
        val remark: String?,
        val endtime: String?,
        val addtime: String,
        @SerializedName("jxs")
        val dealerInfo: DrugAssMember?
) : Comparable<DrugStockRecord>, TypedDrugItem {

    /**
     * Marked transient, so Gson neither reads nor writes it. Its default of 1 is the row type that
     * type reports.
     */
    @Transient
    var itemType = 1
    @Transient
    var backgroundColor: Int = Color.WHITE


    override val type: Int get() {
        return itemType
    }

    /**
     * Orders records by drugId alone. For example, drugId 3 against drugId 5 gives -1, and two
     * records that share a drugId give 0 even when their ids differ.
     */
    override fun compareTo(other: DrugStockRecord): Int {
        return if (this.drugId < other.drugId) -1 else if (this.drugId == other.drugId) 0 else 1
    }

    /**
     * Replaces the generated data class equality and compares only id, so records that differ in
     * every other field are still equal. hashCode uses id as well, to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DrugStockRecord

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
