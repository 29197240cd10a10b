/*
 * Builds a SELECT on one table through chained calls, each of which stores one part of the query.
 * exec then runs the query, hands the open cursor to an action and closes the cursor afterwards.
 * Each where call replaces any earlier selection, while orderBy calls add up in call order. The
 * parse calls turn rows into objects, either from column arrays or from name-keyed maps.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * A SELECT on one table: conditions, order and limit, then exec or one of the parse calls.
 */
class SelectQueryBuilder internal constructor(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val columns: Array<out String>
) {
    /**
     * A null selection and null args mean there is no WHERE clause, so every row is read.
     */
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private val orderBy = ArrayList<String>()
    private var limit: String? = null
    private var distinct = false

    fun distinct(): SelectQueryBuilder = apply { distinct = true }

    /**
     * whereClause with {name} placeholders that take the values of args.
     */
    fun whereArgs(whereClause: String, vararg args: Pair<String, Any?>): SelectQueryBuilder = apply {
        val (clause, values) = applyArguments(whereClause, args)
        selection = clause
        selectionArgs = values
    }

    fun whereArgs(condition: SqlWhereCondition): SelectQueryBuilder = apply {
        selection = condition.whereCause
        selectionArgs = condition.whereArgs
    }

    fun orderBy(column: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder = apply {
        // Each call appends one term, so orderBy("a").orderBy("b", DESC) gives `a` ASC, `b` DESC.
        orderBy.add("`$column` ${direction.name}")
    }

    fun limit(count: Int): SelectQueryBuilder = apply { limit = count.toString() }

    /**
     * Kept in SQLite's "offset, count" form, so limit(20, 10) skips 20 rows and returns at most
     * 10.
     */
    fun limit(offset: Int, count: Int): SelectQueryBuilder = apply { limit = "$offset, $count" }

    /**
     * Runs the query; the cursor is closed after action.
     */
    fun <T> exec(action: Cursor.() -> T): T {
        // An empty column list passes null, which selects all columns.
        val cursor = db.query(distinct, tableName, if (columns.isEmpty()) null else arrayOf(*columns),
            selection, selectionArgs, null, null, if (orderBy.isEmpty()) null else orderBy.joinToString(", "), limit)
        return cursor.use { it.action() }
    }

    fun <T : Any> parseList(parser: RowParser<T>): List<T> = exec {
        CursorSequence(this).map { parser.parseRow(it) }.toList()
    }

    fun <T : Any> parseList(parser: MapRowParser<T>): List<T> = exec {
        CursorMapSequence(this).map { parser.parseRow(it) }.toList()
    }

    fun <T : Any> parseSingleOrNull(parser: RowParser<T>): T? = exec {
        // Only the first row is read; any further rows are ignored, and an empty result gives
        // null.
        if (moveToFirst()) parser.parseRow(readColumnsArray()) else null
    }

    fun <T : Any> parseSingleOrNull(parser: MapRowParser<T>): T? = exec {
        if (moveToFirst()) parser.parseRow(readColumnsMap()) else null
    }

    fun <T : Any> parseSingleOrNull(parser: (Map<String, ColumnElement>) -> T): T? = exec {
        if (moveToFirst()) parser(readColumnsMap()) else null
    }

    fun <T : Any> parseList(parser: (Map<String, ColumnElement>) -> T): List<T> = exec {
        CursorMapSequence(this).map(parser).toList()
    }
}
