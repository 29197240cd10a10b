/*
 * Holds one page of a book: its name, file path, page number and text.
 */
package com.elrivia.bean.kentity

data class BookContent(
    val bookName: String,
    val bookPath: String,
    val bookPage: Int,
    val bookPageContent: String
)
