/*
 * One scoring entry: a type with its marks and average; time is transient.
 */
package com.elrivia.ui.skillsandexperience.bean

data class ExGradeDetail(
    val type: String,
    val marks: Int,
    val marksAverage: Int,
) {
    @Transient
    var time: String? = null
}
