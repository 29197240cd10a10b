/*
 * Exposes a Cursor as a Sequence of column arrays, and its iterators share the cursor's position.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.database.Cursor

internal class CursorSequence(val cursor: Cursor) : Sequence<Array<ColumnElement>> {
    override fun iterator() = CursorIterator(cursor)
}
