/*
 * Holds one question's correct answer and the user's answer, and compares them.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.google.gson.annotations.Expose

data class ExAnswer(
    val id: Long = 0,
    val examId: Long = 0,
    @Expose val topicId: Long,
    @Expose val rightAnswer: String,// 正确答案
    @Expose var myAnswer: String ?= null// 我的答案
) {
    fun isRight() = myAnswer == rightAnswer

    /**
     * A null answer counts as wrong, as does any answer that differs.
     */
    fun isWrong() = myAnswer != rightAnswer

    fun isEmpty() = myAnswer.isNullOrBlank()
}
