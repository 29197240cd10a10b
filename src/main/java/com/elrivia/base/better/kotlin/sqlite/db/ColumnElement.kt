/*
 * Reads a cursor row into ColumnElement values, as an array or a name-keyed map, and converts each
 * value to the type a caller asks for.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import android.database.Cursor

/**
 * One value of a row, as the cursor gave it (Long, Double, String, ByteArray or null).
 */
class ColumnElement(val value: Any?) {

    /**
     * Numbers are truncated toward zero, so 3.9 gives 3, and the string "42" parses to 42. The
     * string "4.2", a blob or null falls back to defaultValue.
     */
    fun asLong(defaultValue: Long = 0L): Long = (value as? Number)?.toLong() ?: (value as? String)?.toLongOrNull() ?: defaultValue

    fun asInt(defaultValue: Int = 0): Int = (value as? Number)?.toInt() ?: (value as? String)?.toIntOrNull() ?: defaultValue

    fun asDouble(defaultValue: Double = 0.0): Double = (value as? Number)?.toDouble() ?: (value as? String)?.toDoubleOrNull() ?: defaultValue

    fun asFloat(defaultValue: Float = 0f): Float = asDouble(defaultValue.toDouble()).toFloat()

    /**
     * Any non-zero number or whole-number string is true. Null, blobs and other text give false.
     */
    fun asBoolean(): Boolean = asLong() != 0L

    fun asString(): String = value?.let { if (it is ByteArray) String(it) else it.toString() } ?: ""

    fun asBlob(): ByteArray? = value as? ByteArray

    override fun toString(): String = "ColumnElement($value)"
}

private fun Cursor.readValue(index: Int): Any? = when (getType(index)) {
    Cursor.FIELD_TYPE_INTEGER -> getLong(index)
    Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
    Cursor.FIELD_TYPE_STRING -> getString(index)
    Cursor.FIELD_TYPE_BLOB -> getBlob(index)
    else -> null
}

internal fun Cursor.readColumnsArray(): Array<ColumnElement> = Array(columnCount) { ColumnElement(readValue(it)) }

internal fun Cursor.readColumnsMap(): Map<String, ColumnElement> {
    val map = LinkedHashMap<String, ColumnElement>()
    // The LinkedHashMap keeps the query's column order. A column name that appears twice keeps
    // only its last value.
    for (i in 0 until columnCount) map[getColumnName(i)] = ColumnElement(readValue(i))
    return map
}
