package com.elrivia.ui.skillsandexperience.bean

/**
 * 考试记录
 */
data class ExRecord(
    val id: Long = 0,
    val examId: Long,
    val examDuration: Long,
    val examProgress: Long,
    val examPagePos: Int,
    val topicCount: Int,
    val topicCompletedCount: Int
)
