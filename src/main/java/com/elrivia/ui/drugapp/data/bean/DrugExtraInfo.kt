package com.elrivia.ui.drugapp.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 药品其他详情信息
 */
data class DrugExtraInfo(
    @SerializedName("goods_name")
    val name: String?,
    val spec: String?,
    val manufacturer: String?,
    @SerializedName("zhuzhi")
    val func: String?,
)
