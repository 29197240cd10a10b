package com.elrivia.base.better.kotlin.sqlite.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

// tables -----------------------------------------------------------------------------------

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL("CREATE TABLE $ifNot`$tableName`(${columns.joinToString(", ") { "`${it.first}` ${it.second}" }})")
}

@JvmName("createTableOfColumns")
fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: SqlColumn) =
    createTable(tableName, ifNotExists, *columns.map { it.toPair() }.toTypedArray())

/**
 * Adds the column to the table; with ignoreExisting, a column the table already has is left as
 * it is.
 */
fun SQLiteDatabase.createColumn(column: Pair<String, SqlType>, tableName: String, ignoreExisting: Boolean = false) {
    if (ignoreExisting && columnNames(tableName).contains(column.first)) return
    execSQL("ALTER TABLE `$tableName` ADD COLUMN `${column.first}` ${column.second}")
}

fun SQLiteDatabase.createColumns(columns: Array<Pair<String, SqlType>>, tableName: String, ignoreExisting: Boolean = false) {
    columns.forEach { createColumn(it, tableName, ignoreExisting) }
}

private fun SQLiteDatabase.columnNames(tableName: String): Set<String> =
    rawQuery("PRAGMA table_info(`$tableName`)", null).use { cursor ->
        val names = HashSet<String>()
        val index = cursor.getColumnIndex("name")
        while (cursor.moveToNext()) names.add(cursor.getString(index))
        names
    }

fun SQLiteDatabase.createIndex(indexName: String, tableName: String, unique: Boolean = false, ifNotExists: Boolean = false, vararg columns: String) {
    val uniqueText = if (unique) "UNIQUE " else ""
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL("CREATE ${uniqueText}INDEX $ifNot`$indexName` ON `$tableName`(${columns.joinToString(", ") { "`$it`" }})")
}

@JvmName("createIndexOfColumns")
fun SQLiteDatabase.createIndex(indexName: String, tableName: String, unique: Boolean = false, ifNotExists: Boolean = false, vararg columns: SqlColumn) =
    createIndex(indexName, tableName, unique, ifNotExists, *columns.map { it.name }.toTypedArray())

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`")
}

// rows -------------------------------------------------------------------------------------

internal fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, if (value) 1 else 0)
            is Byte -> values.put(key, value)
            is Short -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Float -> values.put(key, value)
            is Double -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is String -> values.put(key, value)
            else -> values.put(key, value.toString())
        }
    }
    return values
}

/**
 * Inserts the row; the new row id, or -1 when it failed.
 */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

/**
 * Inserts the row, replacing a row it conflicts with; the row id, or -1 when it failed.
 */
fun SQLiteDatabase.replace(tableName: String, vararg values: Pair<String, Any?>): Long =
    replace(tableName, null, values.toContentValues())

/**
 * Replaces with the fields of a TableClass object: fields marked IgnoredOnTable are left out, and
 * each other field goes to the table's column of its name (createDate also fits create_date);
 * fields the table has no column for are left out.
 */
fun SQLiteDatabase.replace(tableName: String, row: Any): Long {
    val columns = columnNames(tableName).associateBy { it.replace("_", "").lowercase() }
    val pairs = ColumnReflections[row, { it.isAnnotationPresent(IgnoredOnTable::class.java) || java.lang.reflect.Modifier.isStatic(it.modifiers) || it.isSynthetic }]
        .mapNotNull { (name, value) -> (columns[name.replace("_", "").lowercase()])?.let { it to value } }
    return replace(tableName, *pairs.toTypedArray())
}

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, values)

/**
 * Deletes the rows matching whereClause, whose {name} placeholders take the values of args; all
 * rows without a clause. The count deleted.
 */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any?>): Int {
    if (whereClause.isEmpty()) return delete(tableName, null, null)
    val (clause, values) = applyArguments(whereClause, args)
    return delete(tableName, clause, values)
}

fun SQLiteDatabase.delete(tableName: String, condition: SqlWhereCondition): Int =
    delete(tableName, condition.whereCause, condition.whereArgs)

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, columns)

/**
 * Runs action in a transaction, committed when it returns and rolled back when it throws.
 */
fun <T> SQLiteDatabase.transaction(action: SQLiteDatabase.() -> T): T {
    beginTransaction()
    try {
        val result = action()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

/**
 * Runs block with the cursor and closes it.
 */
inline fun <T> Cursor.use(block: (Cursor) -> T): T {
    try {
        return block(this)
    } finally {
        close()
    }
}

/**
 * Turns {name} placeholders into ? and gives the values in their order.
 */
internal fun applyArguments(whereClause: String, args: Array<out Pair<String, Any?>>): Pair<String, Array<String>> {
    val map = args.toMap()
    val values = ArrayList<String>()
    val clause = Regex("\\{([^}]+)\\}").replace(whereClause) { match ->
        val name = match.groupValues[1]
        if (!map.containsKey(name)) throw IllegalArgumentException("no value for {$name} in $whereClause")
        val value = map[name]
        if (value == null) "NULL" else {
            values.add(if (value is Boolean) (if (value) "1" else "0") else value.toString())
            "?"
        }
    }
    return clause to values.toTypedArray()
}
