/*
 * Holds one user's exam result, with JSON keys mapped to fields by Gson annotations and
 * gradeDetail kept as a raw JSON string. The detail list is parsed from that string on first use
 * and cached, and getMarks adds up the parsed marks into a label.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.elrivia.base.better.kotlin.helper.optNulls
import com.elrivia.utils.JsonUtils
import com.google.gson.annotations.SerializedName

data class ExGradeOfUser(
    val id: Long = 0,
    @SerializedName("cid")
    val centerId: Long,
    @SerializedName("center_number")
    val centerNumber: String,
    @SerializedName("pid")
    val examPid: Long,
    @SerializedName("eid")
    val examId: Long,
    val title: String,
    @SerializedName("addtime")
    val addTime: Long,
    @SerializedName("use_time")
    val usedTime: Long,
    @SerializedName("zql")
    val accuracy: Int,
    @SerializedName("situation")
    val gradeDetail: String,
    @SerializedName("wrong")
    val myAnswer: String?,
    val username: String,
    @SerializedName("name")
    val realname: String?,
    @SerializedName("head")
    val avatarUrl: String?,
    @SerializedName("tel")
    val phone: String?,
    val address: String?,
    @SerializedName("work_unit")
    val workUnit: String?,
    val type: Int,
) {

    /**
     * Cache for the parsed list; it stays null after a failed parse, so the parse is retried on
     * each later call.
     */
    private var _gradeDetails: List<ExGradeDetail>? = null

    private fun getGradeDetails(): List<ExGradeDetail> {
        if (_gradeDetails == null) {
            _gradeDetails = gradeDetail.let {
                // Any parse exception becomes null here instead of propagating.
                it.runCatching {
                    JsonUtils.fromJson<List<ExGradeDetail>>(it, JsonUtils.getListType(ExGradeDetail::class.java))
                }.getOrNull()
            }
        }
        return _gradeDetails ?: emptyList()
    }

    fun getMarks(): String? {
        // The sum label is built eagerly as an argument even when the list is empty; for example,
        // marks 30 and 45 give "75分".
        return optNulls(getGradeDetails().isEmpty(), null, "${getGradeDetails().sumOf { it.marks }}分")
    }
}
