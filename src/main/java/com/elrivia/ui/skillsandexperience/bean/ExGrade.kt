/*
 * Holds one exam result whose detail and answer lists arrive as JSON strings. The getters parse
 * these strings on first read and cache the lists in private fields. A failed parse yields an
 * empty list instead of an error.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.elrivia.utils.JsonUtils
import com.google.gson.annotations.SerializedName

data class ExGrade(
    val id: Long = 0,
    @SerializedName("eid") val examId: Long,
    @SerializedName("pid") val examPid: Long,
    @SerializedName("cid") val centerId: Long ?,
    @SerializedName("center_number") val centerNumber: String ?,
    val title: String,
    @SerializedName("addtime") val addTime: Long,
    @SerializedName("use_time") val usedTime: Long,
    @SerializedName("fenshu") val totalMarks: Int,
    @SerializedName("zql") val accuracy: Int,// 正确率
    @SerializedName("situation") val gradeDetail: String,// 成绩详情
    @SerializedName("wrong") val myAnswer: String ?,// 我的全部答案
    val username: String,
    val type: Int
) {
    private var _gradeDetails: List<ExGradeDetail>? = null

    /**
     * A failed parse leaves the cache null, so every later read parses again and returns an empty
     * list.
     */
    val gradeDetails: List<ExGradeDetail> get() {
        if (_gradeDetails == null) {
            _gradeDetails = try {
                JsonUtils.fromJson(gradeDetail, JsonUtils.getListType(ExGradeDetail::class.java))
            } catch (e: Throwable) {
                null
            }
        }
        return _gradeDetails ?: emptyList()
    }

    private var _myAnswers: List<ExAnswer> ?= null

    val myAnswers: List<ExAnswer> get() {
        if (_myAnswers == null) {
            // A null answer string also leaves the cache null and returns an empty list.
            _myAnswers = myAnswer?.let {
                try {
                    JsonUtils.fromJson<List<ExAnswer>>(it, JsonUtils.getListType(ExAnswer::class.java))
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return _myAnswers ?: emptyList()
    }

    private var _wrongAnswers: List<ExAnswer> ?= null

    val wrongAnswers: List<ExAnswer> get() {
        // A blank answer is kept even if it equals rightAnswer. The filtered list is cached even
        // when it is empty.
        return _wrongAnswers ?: myAnswers.filter {
            it.isWrong() || it.isEmpty()
        }.also {
            _wrongAnswers = it
        }
    }

    /**
     * Keeps only the paper's id, pid and title. Copy builds a fresh instance, so the caches start
     * empty.
     */
    fun from(exPager: ExPager) = copy(id = 0, examId = exPager.id, examPid = exPager.pid,
        centerId = null, centerNumber = null, title = exPager.title, addTime = 0, usedTime = 0,
        totalMarks = 0, accuracy = 0, gradeDetail = "[]", myAnswer = null, username = "",
        type = 0)
}
