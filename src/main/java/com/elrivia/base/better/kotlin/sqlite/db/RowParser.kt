/*
 * Contract for turning one row, given as a positional column array, into a T.
 */
package com.elrivia.base.better.kotlin.sqlite.db

interface RowParser<out T> {
    fun parseRow(row: Array<ColumnElement>): T
}
