/*
 * Defines the search history table as typed SqlColumn values: an auto-incrementing id, the keyword
 * content, a numeric type and an integer creation date.
 */
package com.elrivia.data.table

import com.elrivia.base.better.kotlin.sqlite.db.TEXT
import com.elrivia.base.better.kotlin.sqlite.db.INTEGER
import com.elrivia.base.better.kotlin.sqlite.db.PRIMARY_KEY
import com.elrivia.base.better.kotlin.sqlite.db.AUTOINCREMENT
import com.elrivia.base.better.kotlin.sqlite.db.and

/**
 * 搜索历史表格
 */
object HistoryTable {
    const val NAME = "Histories"

    const val INDEX_NAME = "type_content"

    val ID = "id" and INTEGER + PRIMARY_KEY + AUTOINCREMENT

    /**
     * 关键字
     */
    val CONTENT = "content" and TEXT

    /**
     * 历史记录类型<br>
     * - 1 病例<br>
     * - 2 文章<br>
     */
    val TYPE = "type" and INTEGER

    /**
     * The column is stored as INTEGER, so the date is kept as a number.
     */
    val CREATE_DATE = "create_date" and INTEGER
}
