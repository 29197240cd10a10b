/*
 * Names the exam records table, whose columns hold an exam's page position, progress and duration,
 * and its completed and total topic counts.
 */
package com.elrivia.data.table

/**
 * 考试记录表格
 */
object ExamRecordTable {
    const val NAME = "exam_records"
    const val ID = "_id"
    const val EXAM_ID = "exam_id"
    const val EXAM_PAGE_POS = "exam_page_position"
    const val EXAM_PROGRESS = "exam_progress"
    const val EXAM_DURATION = "exam_duration"
    const val TOPIC_COUNT = "topic_count"
    const val TOPIC_COMPLETED_COUNT = "completed_count"
}
