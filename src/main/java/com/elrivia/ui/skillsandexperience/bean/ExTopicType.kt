/*
 * Groups the questions of one section with its type, title and marks. Sections sort by order.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.google.gson.annotations.SerializedName

data class ExTopicType(
    val id: Long,
    val pid: Long,
    @SerializedName("size") val type: String,
    @SerializedName("dirname") val title: String,
    @SerializedName("synopsis") val desc: String,//描述 如：共10题 * 5分 = 50分
    @SerializedName("fraction") val marks: String,
    @SerializedName("orderid") val order: Int,
    @SerializedName("item") val items: ArrayList<ExTopic>
) : ExamPage, Comparable<ExTopicType> {
    /**
     * Throws NumberFormatException when marks is not a plain integer.
     */
    val marksInt: Int get() = marks.toInt()
    override val itemId get() = id
    override val subtitle: CharSequence get() = title
    override fun compareTo(other: ExTopicType) = order.compareTo(other.order)
    /**
     * Each question is copied too, so the copies start with empty caches and default state until
     * apply runs on them again.
     */
    fun deepCopy(): ExTopicType {
        val copyItems = items.map {
            it.copy()
        }
        return copy(items = ArrayList(copyItems))
    }
}
