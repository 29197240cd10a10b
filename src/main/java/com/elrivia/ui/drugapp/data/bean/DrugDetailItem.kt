/*
 * Wraps a stock-in record, a stock-out record or any other object as one row of the drug detail
 * screen. Each row carries a database id, a display type, and a mutable list type and background
 * colour. Equality and hashing use only id. Ordering compares the wrapped records' own ids when
 * both rows wrap the same class.
 */
package com.elrivia.ui.drugapp.data.bean

/**
 * 药物详情界面数据
 */
data class DrugDetailItem(
    val original: Any, val id: Long,           //数据库中的id
    val showType: Int, var itemType: Int = 0,
    var backgroundColor: Int = 0
) : TypedDrugItem, Comparable<DrugDetailItem> {

    override val type: Int get() {
        return itemType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DrugDetailItem

        // Only id counts, so rows wrapping different objects or with different showType are equal
        // when their ids match, in line with hashCode.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    //比较按id 升序
    override fun compareTo(other: DrugDetailItem): Int {
        // Rows wrapping different classes compare as 0; for example two DrugStockRecord rows with
        // ids 3 and 7 give -1. The class check here lets the casts below hold.
        return if (original.javaClass == other.original.javaClass) {
            val id1: Long
            val id2: Long
            when (original) {
                //入库
                is DrugStockRecord -> {
                    id1 = original.id
                    id2 = (other.original as DrugStockRecord).id
                }
                //出库
                is DrugDeliveryRecord -> {
                    id1 = original.id
                    id2 = (other.original as DrugDeliveryRecord).id
                }
                else -> {
                    // Any other wrapped type compares as equal.
                    return 0
                }
            }
            if (id1 < id2) {
                -1
            } else if (id1 == id2) {
                0
            } else {
                1
            }
        } else {
            0
        }
    }

    override fun toString(): String {
        return "DrugDetailItem(original=$original, id=$id, showType=$showType, itemType=$itemType, backgroundColor=$backgroundColor)"
    }

}
