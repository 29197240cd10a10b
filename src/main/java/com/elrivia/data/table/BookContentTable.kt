/*
 * Names the BookContent table and its four columns, each a SqlColumn that pairs a column name with
 * its SQL type, so the schema and the queries share one spelling.
 */
package com.elrivia.data.table

import com.elrivia.base.better.kotlin.sqlite.db.SqlColumn
import com.elrivia.base.better.kotlin.sqlite.db.TEXT
import com.elrivia.base.better.kotlin.sqlite.db.INTEGER
import com.elrivia.base.better.kotlin.sqlite.db.and

object BookContentTable {
    const val NAME: String = "BookContent"
    val BOOK_NAME: SqlColumn = "bookname" and TEXT
    val BOOK_PATH: SqlColumn = "bookpath" and TEXT
    val BOOK_PAGE: SqlColumn = "bookpage" and INTEGER
    val BOOK_PAGE_CONTENT: SqlColumn = "content" and TEXT
}
