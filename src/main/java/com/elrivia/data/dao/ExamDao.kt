/*
 * Stores exam progress in two tables through the shared DB helper: exam_records holds one progress
 * row per exam, and exam_recorded_answers holds the answers, linked by exam_id. Each method opens
 * its own DB.use block, so no call order is needed.
 */
package com.elrivia.data.dao

import android.database.sqlite.SQLiteDatabase
import com.elrivia.base.better.kotlin.sqlite.db.classParser
import com.elrivia.base.better.kotlin.sqlite.db.delete
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.base.better.kotlin.sqlite.db.transaction
import com.elrivia.base.better.kotlin.sqlite.db.use
import com.elrivia.data.db.DB
import com.elrivia.ui.skillsandexperience.bean.ExAnswer
import com.elrivia.ui.skillsandexperience.bean.ExRecord

object ExamDao {

    /**考试记录查询和插入*/

    fun queryRecordByExamId(examId: Long): ExRecord? {
        // Returns null when no exam_records row has this exam_id; the named pair fills {examId} in
        // the clause.
        return DB.use {
            select("exam_records")
                .whereArgs("exam_id={examId}", "examId" to examId)
                .parseSingleOrNull(classParser<ExRecord>())
        }
    }

    /**缓存考试记录*/
    fun saveRecord(record: ExRecord): Long = DB.use {
        // Uses replace rather than insert, so a row that conflicts with an existing one is
        // overwritten.
        replace(
            "exam_records",
            "exam_id" to record.examId,
            "exam_duration" to record.examDuration,
            "exam_progress" to record.examProgress,
            "exam_page_position" to record.examPagePos,
            "topic_count" to record.topicCount,
            "completed_count" to record.topicCompletedCount
        )
    }

    /**考试答案查询和插入*/

    fun queryAnswersByExamId(examId: Long): List<ExAnswer> {
        return DB.use {
            select("exam_recorded_answers")
                .whereArgs("exam_id={examId}", "examId" to examId)
                .parseList(classParser<ExAnswer>())
        }
    }

    /**
     * Matches on topic_id alone, across all exams.
     */
    fun queryAnswerByTopicId(topicId: Long): ExAnswer? {
        return DB.use {
            select("exam_recorded_answers")
                .whereArgs("topic_id={topicId}", "topicId" to topicId)
                .parseSingleOrNull(classParser<ExAnswer>())
        }
    }

    /**保存单个答案*/
    fun saveAnswer(answer: ExAnswer) = DB.use { saveAnswerTo(answer, this) }

    /**在一个事务中保存多个答案*/
    fun saveAnswers(answers: List<ExAnswer>) = DB.use {
        // All replaces run inside one transaction on the outer database, so the list is written as
        // a unit.
        transaction { answers.forEach { saveAnswerTo(it, this@use) } }
    }

    /**
     * Takes the database explicitly so that saveAnswers can reuse the connection that holds its
     * transaction.
     */
    private fun saveAnswerTo(answer: ExAnswer, db: SQLiteDatabase) {
        db.replace(
            "exam_recorded_answers",
            "exam_id" to answer.examId,
            "topic_id" to answer.topicId,
            "right_answer" to answer.rightAnswer,
            "my_answer" to answer.myAnswer
        )
    }

    /**考试清空*/

    fun deleteAll(examId: Long): Int {
        return DB.use {
            // Records are deleted first and answers second; the returned count covers only the
            // answers, because that delete is the block's last expression.
            delete("exam_records", "exam_id={examId}", "examId" to examId)
            delete("exam_recorded_answers", "exam_id={examId}", "examId" to examId)
        }
    }

}
