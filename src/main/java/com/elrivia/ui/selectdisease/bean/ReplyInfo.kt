/*
 * Holds an appointment record parsed by Gson and derives payment and comment flags from it.
 */
package com.elrivia.ui.selectdisease.bean

import com.google.gson.annotations.SerializedName

/**
 * 预约挂号信息
 */
data class ReplyInfo(
    val id: Long,
    val name: String?,
    val doctorName: String?,
    val address: String?,
    val price: String?,//金额
    @SerializedName("pay_type") val payType: String?,//支付方式
    val remark: String?,
    val tell: String?,
    @SerializedName("hx") val doctorEaseMobAccount: String?,//医生环信号
    @SerializedName("jkb_username") val fromUsername: String?,//咨询人环信号
    @SerializedName("ysb_username") val toUsername: String?,//就诊人环信号
    @SerializedName("pic") val sign: String?,//签名
    @SerializedName("is_pay") val isPay: Int,//0待支付
    var comment: Int
) {
    /**
     * True only when price is non-blank and isPay is 0; a blank price gives false even when isPay
     * is 0.
     */
    val shouldPay: Boolean
        get() = !price.isNullOrBlank() && isPay == 0

    /**
     * Only comment values 1 and 5 count; 0 or any other value gives false.
     */
    val hasComment: Boolean
        get() = 1 == comment || 5 == comment
}
