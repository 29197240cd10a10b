/*
 * Stock record of one drug, mapped with Gson annotations, that judges low stock, near expiry and
 * expiry against the warning values of its linked drug info. Days left until the yyyy-MM-dd expiry
 * are computed against the current date on first use and then cached in a transient field, so
 * later checks reuse that first result. Records are ordered by drug id only.
 */
package com.elrivia.ui.drugapp.data.bean

import com.elrivia.base.better.kotlin.helper.parseDate
import com.elrivia.utils.DateUtils
import com.google.gson.annotations.SerializedName
import java.util.Date

data class DrugRecord(
    @SerializedName("did")
    val drugId: Long,    // 药品ID
    @SerializedName("num")
    val countS: Int,    // 库存数量
    val endtime: String,    // 过期时间
    @SerializedName("drugs")
    val drugInfo: Drug?    // 对应药品信息

) : Comparable<DrugRecord> {

    @Transient
    private var _remainingDays: Long? = null

    private val remainingDays: Long
        get() {
            return _remainingDays ?: run {
                val date = endtime.parseDate("yyyy-MM-dd")
                DateUtils.getDaysBetweenSigned(Date(), date).also {
                    _remainingDays = it
                }
            }
        }

    // 是否库存不足
    fun isUnderStock(): Boolean {    // 达到预警线
        val warnValue = drugInfo?.stockWarning?.toInt()
        if (warnValue == null) {
            return false
        } else {
            // Stock equal to the warning line already counts as low, e.g. warning 10 and count 10
            // gives true.
            return warnValue >= this.countS
        }
    }

    // 是否近效期
    fun isAboutToExpire(): Boolean {
        val warnValue = drugInfo?.validityWarning?.toInt()
        if (warnValue == null) {
            return false
        } else {
            val remainingDays = remainingDays
            return remainingDays <= warnValue
        }
    }

    // 是否已过期
    fun isExpired(): Boolean {
        val remainingDays = remainingDays
        // A result of 0 days left counts as expired.
        return remainingDays <= 0
    }

    override fun compareTo(other: DrugRecord): Int {
        val cmp = if (drugId < other.drugId) {
            -1
        } else if (drugId == other.drugId) {
            0
        } else {
            1
        }
        return cmp
    }

}
