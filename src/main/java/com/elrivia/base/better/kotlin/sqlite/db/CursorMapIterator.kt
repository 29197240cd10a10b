/*
 * Walks a Cursor forward and yields each row as a map from column name to ColumnElement.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.database.Cursor

internal class CursorMapIterator(val cursor: Cursor) : Iterator<Map<String, ColumnElement>> {
    override fun hasNext(): Boolean {
        // An empty cursor has count 0, so -1 < -1 is false and nothing is yielded.
        return cursor.position < cursor.count - 1
    }

    override fun next(): Map<String, ColumnElement> {
        cursor.moveToNext()
        return cursor.readColumnsMap()
    }

}
