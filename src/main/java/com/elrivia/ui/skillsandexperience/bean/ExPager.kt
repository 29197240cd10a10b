/*
 * Models an exam paper read from JSON through Gson field names, and adds derived values for
 * display. These include the time limit in milliseconds, integer marks, an attempt status taken
 * from the latest grade, and expiry checked against a yyyy-MM-dd deadline. When no attempt has
 * status 1 or 2, statusDesc falls back to the expiry check.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.optNulls
import com.elrivia.utils.DateUtils
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class ExPager(
    /**试卷唯一标识*/
    val id: Long,
    /**上级试卷id*/
    val pid: Long,
    /**试卷名称*/
    @SerializedName("dirname")
    val title: String,
    /**试卷子标题*/
    val headline: String?,
    /**试卷备注*/
    @SerializedName("synopsis")
    val desc: String,
    /**考试时长*/
    val duration: String,
    /**满分分数*/
    @SerializedName("score")
    val fullMarks: String,
    /**及格分数*/
    @SerializedName("jg_score")
    val passMarks: String?,
    /**排序*/
    @SerializedName("orderid")
    val order: Int,
    @SerializedName("is_new")
    val isNew: Int?,
    @SerializedName("test_type")
    val examType: Int,
    @SerializedName("stoptime")
    val deadline: String?,
    @SerializedName("num")
    val examTimes: Int?,
    /**最高成绩*/
    @SerializedName("zgcj")
    val highestGrade: ExGrade?,
    /**最新成绩*/
    @SerializedName("zhcj")
    val latestGrade: ExGrade?,
    @SerializedName("item")
    val items: ArrayList<ExTopicType>,
) {
    /**
     * duration holds minutes, so "90" gives 90 * 60 * 1000 = 5,400,000 ms. Text that is not a
     * number throws NumberFormatException.
     */
    val durationMillis: Long get() = duration.toInt() * 60 * 1000L

    val fullMarksInt get() = fullMarks.toInt()

    val passMarksInt get() = notNull(passMarks, "0").toInt()

    val status get() = latestGrade?.type ?: 0

    val isExamined get() = status == 1 || status == 2

    /**
     * Compares the deadline with midnight today, so a paper whose deadline is today is not yet
     * expired.
     */
    val isExpired: Boolean
        get() = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time.after(DateUtils.parse(deadline, "yyyy-MM-dd"))

    val statusDesc
        get() = when (status) {
            1 -> "查看成绩(未提交成绩)"
            2 -> "查看成绩(已提交)"
            else -> opt(isExpired, "考试已结束(未考试)", "前往考试")
        }

    val latestGradeDesc get() = opt(latestGrade != null, "上次得分：${latestGrade?.totalMarks}分", "暂未考试")

    /**
     * Parsed as (examTimes ?: 0) > 0, so the condition is false for a null or zero attempt count.
     */
    val examTimesDesc get() = optNulls(examTimes ?: 0 > 0, "已考" + examTimes + "次", null)

    /**
     * copy alone is shallow. The items list is rebuilt from each topic type's deepCopy, so edits
     * to the copy's items leave this paper's list alone.
     */
    fun deepCopy() = copy(items = ArrayList(items.map { it.deepCopy() }))
}
