/*
 * Names the recorded exam answers table, which stores each topic's right answer beside the user's
 * answer under its exam id.
 */
package com.elrivia.data.table

/**
 * 考试答题表格
 */
object ExamAnswerTable {
    const val NAME = "exam_recorded_answers"
    const val INDEX_NAME = "exam_topic"

    const val ID = "_id"
    const val EXAM_ID = "exam_id"
    const val TOPIC_ID = "topic_id"
    const val RIGHT_ANSWER = "right_answer" //正确答案
    const val MY_ANSWER = "my_answer" //用户作答答案
}
