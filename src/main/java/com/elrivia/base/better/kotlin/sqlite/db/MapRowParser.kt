/*
 * Contract for turning one row, keyed by column name, into a T.
 */
package com.elrivia.base.better.kotlin.sqlite.db

interface MapRowParser<out T> {
    fun parseRow(row: Map<String, ColumnElement>): T
}
