/*
 * Maps one category record from JSON, renaming server keys such as dirname and stoptime to
 * readable names; image, isNew and deadLine may be absent.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.google.gson.annotations.SerializedName

data class ExCategory(
    val id: Long,
    val pid: Long,
    @SerializedName("dirname") val title: String,
    @SerializedName("pic") val image: String?,
    @SerializedName("sum") val count: Int,
    @SerializedName("orderid") val order:Int,
    @SerializedName("is_new") val isNew: Int?,
    @SerializedName("test_type") val examType: Int,
    @SerializedName("stoptime") val deadLine: String?
)
