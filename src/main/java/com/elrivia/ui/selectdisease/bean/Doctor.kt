/*
 * Holds a doctor's profile as parsed by Gson, with SerializedName mapping short JSON keys to
 * readable property names. The description properties build display text by coloring a label with
 * the theme color through highlight and then appending the matching field. The adept text is
 * cached only once keyword is assigned; before that, each read builds it again.
 */
package com.elrivia.ui.selectdisease.bean

import android.text.SpannableStringBuilder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.notNullOrBlank
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.utils.absUrl
import com.google.gson.annotations.SerializedName

/**
 * 医生实体类：大多数变量可空
 */
data class Doctor(
    val id: Long,
    val username: String?,
    val realname: String?,
    val sex: String?,
    @SerializedName("birth") val birthday: String?,
    @SerializedName("dwname") val unit: String?,
    @SerializedName("ks") val department: String?,
    val position: String?,
    @SerializedName("sc") val adept: String?,
    val head: String?,
    val price: String?,
    @SerializedName("fuzhen_price") val fuzhenPrice: String?,//复诊价格
    val qq: String?,
    val mobile: String?,
    @SerializedName("consultation_time") val consultationTime: String?,//门诊时间
    @SerializedName("wz_time") val diagnoseTime: String?//问诊时间
) {
    /**
     * Kotlin's Transient makes the JVM field transient, and Gson skips transient fields by
     * default, so JSON does not fill this selection flag.
     */
    @Transient
    var isChecked = false

    private var _adeptDesc: CharSequence? = null
    var keyword: String? = null//要高亮的内容
        set(value) {
            field = value
            // Rebuilds the cache on every assignment, including null, so from then on adeptDesc
            // returns this text.
            _adeptDesc = "擅长：".highlight(color = labelColor).append((adept ?: "").highlight(value))
        }

    /**
     * Looked up from the application context on each read.
     */
    private val labelColor: Int
        get() = App.getContext().getCompatColor(R.color.them_color)

    val adeptDesc: CharSequence?
        get() = _adeptDesc ?: "擅长：".highlight(color = labelColor).append(adept ?: "")

    val priceDesc: CharSequence
        get() {
            return SpannableStringBuilder().apply {
                // A null or blank price leaves the builder empty; with price "30" the result is
                // the label followed by "30元/次".
                if (!price.isNullOrBlank()) {
                    append("健康咨询远程问诊复诊收费：".highlight(color = labelColor)).append(price).append("元/次")
                }
            }
        }

    val consultationTimeDesc: CharSequence?
        get() {
            return "门诊时间：".highlight(color = labelColor).append(notNullOrBlank(consultationTime, "暂未填写"))
        }

    val diagnoseTimeDesc: CharSequence
        get() {
            return "健康咨询远程问诊复诊时间：".highlight(color = labelColor).append(notNullOrBlank(diagnoseTime, "暂未填写"))
        }

    val headUrl: String
        get() = head.absUrl()
}
