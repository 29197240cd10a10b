/*
 * Holds one answer option; its checked flags start false and, being outside the constructor, are
 * left out of equals and hashCode.
 */
package com.elrivia.ui.skillsandexperience.bean

data class ExOption(
    val topicId: Long,
    val serialNumber: String,
    val desc: String,
    val isEnabled: Boolean
) {
    var isChecked = false
    var isRightChecked = false
    var isWrongChecked = false
}
