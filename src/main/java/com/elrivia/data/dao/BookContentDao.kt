/*
 * Caches each book page's text in the BookContent table, keyed by book path and page number. Every
 * method runs inside DB.use. Queries filter by path, or by path and page, using the table's column
 * constants.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.sqlite.db.ColumnElement
import com.elrivia.base.better.kotlin.sqlite.db.MapRowParser
import com.elrivia.base.better.kotlin.sqlite.db.equal
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.bean.kentity.BookContent
import com.elrivia.data.db.DB
import com.elrivia.data.table.BookContentTable

object BookContentDao {
    /**
     * Pairs each column constant with its value. replace overwrites a row only when it conflicts
     * with a unique key in the table.
     */
    fun save(bookName: String, bookPath: String, page: Int, pageContent: String): Long = DB.use {
        replace("BookContent", BookContentTable.BOOK_NAME + bookName, BookContentTable.BOOK_PATH + bookPath, BookContentTable.BOOK_PAGE + page, BookContentTable.BOOK_PAGE_CONTENT + pageContent)
    }

    fun query(bookPath: String, page: Int): BookContent? = DB.use {
        // Both path and page must match, and no row gives null. The parser reads all four columns
        // by name, and getValue throws if a column is missing.
        select("BookContent").whereArgs(BookContentTable.BOOK_PATH.equal(bookPath).and(BookContentTable.BOOK_PAGE.equal(page))).parseSingleOrNull(object : MapRowParser<BookContent> {
            override fun parseRow(columns: Map<String, ColumnElement>): BookContent =
                    BookContent(columns.getValue(BookContentTable.BOOK_NAME.name).asString(),
                            columns.getValue(BookContentTable.BOOK_PATH.name).asString(),
                            columns.getValue(BookContentTable.BOOK_PAGE.name).asInt(),
                            columns.getValue(BookContentTable.BOOK_PAGE_CONTENT.name).asString())
        })
    }

    fun hasContent(bookPath: String, page: Int): Boolean = DB.use {
        // moveToFirst is true only if at least one row matches, so this checks that a row exists
        // without parsing it.
        select("BookContent").whereArgs(BookContentTable.BOOK_PATH.equal(bookPath).and(BookContentTable.BOOK_PAGE.equal(page))).exec { moveToFirst() }
    }

    fun getPageCount(bookPath: String): Int = DB.use {
        // Counts the rows stored for this path, not the book's real length. For example, if pages
        // 1 to 3 of a ten-page book are saved, this returns 3.
        select("BookContent")
                .whereArgs(BookContentTable.BOOK_PATH.equal(bookPath))
                .exec { count }
    }
}
