/*
 * Lets sections and questions be shown alike as pages with an id and subtitle.
 */
package com.elrivia.ui.skillsandexperience.bean

interface ExamPage {
    val itemId: Long
    val subtitle: CharSequence
}
