package com.elrivia.ui.account.integral.model

import com.google.gson.annotations.SerializedName

data class IntegralLog(
    val id: Long,
    val integral: String,    // 积分数量
    @SerializedName("increase_decrease")
    val symbol: String?,   // 增加类型
    val type: String?,      // 积分来源
    val remark: String?,    // 备注
    val addtime: String,     // 添加时间.
)
