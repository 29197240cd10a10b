/*
 * Walks a Cursor forward and yields each row's columns as an array.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.database.Cursor

internal class CursorIterator(val cursor: Cursor) : Iterator<Array<ColumnElement>> {
    override fun hasNext(): Boolean {
        // The check compares against the last index, so a fresh cursor at -1 with 3 rows yields
        // positions 0, 1 and 2.
        return cursor.position < cursor.count - 1
    }

    override fun next(): Array<ColumnElement> {
        cursor.moveToNext()
        return cursor.readColumnsArray()
    }

}
