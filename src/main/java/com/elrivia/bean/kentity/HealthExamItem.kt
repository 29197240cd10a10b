/*
 * Describes one health-check item row shown in a multi-type list. The comma-separated result text
 * is split into value pairs, and each value can be checked against the matching range text in the
 * parent table's references. Identity rests on id alone.
 */
package com.elrivia.bean.kentity

import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.utils.byme.StringUtils
import com.google.gson.annotations.SerializedName

/**
 * description : 体检表项目
 */
@Deprecated("do not use", replaceWith = ReplaceWith("HealthExamItemV2"))
data class HealthExamItem(
    val id: Long,
    val bid: Long,
    @SerializedName("tjtime") val examTime: String,
    val result: String,
    @SerializedName("tjjg") val hospital: String? = null,
    val img: String? = null,
    val remark: String? = null,
    var itemType: Int?,
    val name: String?,
    @SerializedName("is_send") var isSend: Int = 0
) : MultipleItem {

    /**
     * A null itemType falls back to view type 1.
     */
    override val type: Int get() = itemType ?: 1

    @Transient
    var parent: HealthExamTable? = null

    @Transient
    var backgroundResources: Int? = null

    @Deprecated("do not use")
    val results: List<Pair<String, String>>
        get() = result.split(",").map {
            val parts = it.split("::")
            parts.getOrNull(0).notNull() to parts.getOrNull(1).notNull()
        }

    /**
     * Returns 1 when the indexed value is below its reference range, 2 when above it, and 0
     * otherwise, for instance 7 against "3.9～6.1" gives 2.
     */
    fun downOrUp(index: Int): Int {
        val tables = parent?.references
        val result = results.getOrNull(index)?.first
        val size = tables?.getOrNull(index)?.size

        // Missing values, a missing parent, or a range without "～" all yield 0.
        if (result.isNullOrBlank() || size.isNullOrBlank() || !size.contains("～")) return 0
        val parseDouble = StringUtils.parseDouble(result)
        // Only the first two parts of the range become min and max; any further parts are ignored.
        val (min, max) = size.split("～").map {
            StringUtils.parseDouble(it)
        }

        return when {
            parseDouble < min -> 1
            parseDouble > max -> 2
            else -> 0
        }
    }

    /**
     * Equality and hashCode use only id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HealthExamItem

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
