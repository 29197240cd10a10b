/*
 * List header item reporting view type 1 to the MultipleItem adapter; equality and hash use only
 * title, so isEmpty is ignored when comparing.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.elrivia.base.better.kotlin.adapter.MultipleItem

data class ExGradeHeader(
    val title: String,
    val isEmpty: Boolean,
) : MultipleItem {

    override val type: Int = 1

    // Headers are considered equal by title alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check stops subclasses from matching.
        if (javaClass != other?.javaClass) return false
        other as ExGradeHeader
        return title == other.title
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }
}
