/*
 * A history record: content, a numeric type, and a Long creation time.
 */
package com.elrivia.bean.kentity

data class History(val id: Long, val content: String, val type: Int, val create_date: Long)
