package com.elrivia.base.better.kotlin.sqlite.db

import android.database.sqlite.SQLiteDatabase

/**
 * An UPDATE of one table with the given values; without a condition every row is updated.
 */
class UpdateQueryBuilder internal constructor(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val values: Array<out Pair<String, Any?>>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(whereClause: String, vararg args: Pair<String, Any?>): UpdateQueryBuilder = apply {
        val (clause, values) = applyArguments(whereClause, args)
        selection = clause
        selectionArgs = values
    }

    fun whereArgs(condition: SqlWhereCondition): UpdateQueryBuilder = apply {
        selection = condition.whereCause
        selectionArgs = condition.whereArgs
    }

    /**
     * The count of rows updated; conflictAlgorithm is one of SQLiteDatabase's CONFLICT_ codes.
     */
    fun exec(conflictAlgorithm: Int = SQLiteDatabase.CONFLICT_NONE): Int =
        db.updateWithOnConflict(tableName, values.toContentValues(), selection, selectionArgs, conflictAlgorithm)
}
