/*
 * Declares a source-only annotation for Int fields and parameters that carry an exam screen mode,
 * with four mode codes from 1000 to 1003.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.exam

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * SOURCE retention drops the annotation at compile time, so nothing checks the value at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class ExamIntentType {
    companion object {
        // 考试
        const val INTENT_TYPE_DO_EXAM = 1000
        // 查看成绩
        const val INTENT_TYPE_VIEW_EXAM = 1001
        // 错题解析
        const val INTENT_TYPE_VIEW_WRONG_TOPICS = 1002
        // 管理员-查看试卷
        const val INTENT_TYPE_ADMIN_VIEW_EXAM = 1003
    }
}
