/*
 * Pairs an exam pager from JSON key dir with grades from key list.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.google.gson.annotations.SerializedName

data class ExMultiGrade(
    val id: Long,
    @SerializedName("dir") val examPager: ExPager,
    @SerializedName("list") val grades: List<ExGrade>
)
