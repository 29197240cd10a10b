/*
 * Holds a tab's id, title and an unread flag that can change.
 */
package com.elrivia.bean.kentity

data class TabItem(
    val id: Long,
    val title: String,
    var unread: Boolean = false
)
