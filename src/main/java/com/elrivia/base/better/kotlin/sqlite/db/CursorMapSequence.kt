/*
 * Exposes a Cursor as a Sequence of row maps, and every iterator shares the cursor's position.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.database.Cursor

internal class CursorMapSequence(val cursor: Cursor) : Sequence<Map<String, ColumnElement>> {
    override fun iterator() = CursorMapIterator(cursor)
}
