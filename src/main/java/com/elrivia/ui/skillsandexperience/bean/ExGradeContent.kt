/*
 * Wraps a grade as a typed list item with a background color, and formats its time, marks and used
 * time for display.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.ui.skillsandexperience.utils.CountDownTimeUtils
import java.util.Date

data class ExGradeContent(val grade: ExGrade, val backgroundColor: Int, private val _type: Int) :
    MultipleItem {
    override val type: Int get() = _type

    /**
     * Date reads addTime as milliseconds since the epoch.
     */
    val examTime: String get()= format(Date(grade.addTime), "yyyy-MM-dd HH:mm")

    val examMarks: String get() = "${grade.totalMarks}分"

    val examUsedTime: String get()=  CountDownTimeUtils.formatTime2(grade.usedTime)
}
