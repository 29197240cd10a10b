/*
 * Row for a multi-type list that pairs a position index with a view type and any payload. Two rows
 * with the same type and payload compare equal whatever their index.
 */
package com.elrivia.ui.selectdisease.bean

import com.elrivia.base.better.kotlin.adapter.MultiplyItem

data class DiagnosisCaseItem(
    val index: Int,
    override val type: Int,
    override val original: Any?,
) : MultiplyItem {

    // Equality ignores index: only the class, type and original count
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DiagnosisCaseItem
        if (type != other.type) return false
        return original == other.original
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal rows hash alike. For example, type 2 with a
        // null original gives 62.
        return type * 31 + (original?.hashCode() ?: 0)
    }
}
