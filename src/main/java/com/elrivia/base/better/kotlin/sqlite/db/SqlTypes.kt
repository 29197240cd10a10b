package com.elrivia.base.better.kotlin.sqlite.db

/**
 * A column's SQLite type with its modifiers, e.g. INTEGER + PRIMARY_KEY + AUTOINCREMENT.
 */
class SqlType private constructor(val name: String, val modifier: String?) {

    constructor(name: String) : this(name, null)

    operator fun plus(modifier: SqlTypeModifier): SqlType =
        SqlType(name, if (this.modifier == null) modifier.modifier else "${this.modifier} ${modifier.modifier}")

    override fun toString(): String = if (modifier == null) name else "$name $modifier"
}

val NULL: SqlType = SqlType("NULL")
val INTEGER: SqlType = SqlType("INTEGER")
val REAL: SqlType = SqlType("REAL")
val TEXT: SqlType = SqlType("TEXT")
val BLOB: SqlType = SqlType("BLOB")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier.create("PRIMARY KEY")
val NOT_NULL: SqlTypeModifier = SqlTypeModifier.create("NOT NULL")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifier.create("AUTOINCREMENT")
val UNIQUE: SqlTypeModifier = SqlTypeModifier.create("UNIQUE")

/**
 * A named column of a table.
 */
class SqlColumn(val name: String, val type: SqlType) {

    /**
     * The column with a value, for insert, replace and update.
     */
    operator fun plus(value: Any?): Pair<String, Any?> = name to value

    fun equal(value: Any?): SqlWhereCondition = equal(this, value)

    fun like(pattern: String): SqlWhereCondition = like(this, pattern)

    fun toPair(): Pair<String, SqlType> = name to type
}

infix fun String.and(type: SqlType): SqlColumn = SqlColumn(this, type)

/**
 * column = value; a null value matches NULL.
 */
fun equal(column: SqlColumn, value: Any?): SqlWhereCondition =
    if (value == null) SqlWhereConditionImpl("${column.name} IS NULL")
    else SqlWhereConditionImpl("${column.name} = ?", arrayOf(if (value is Boolean) (if (value) 1 else 0) else value))

/**
 * column LIKE pattern.
 */
fun like(column: SqlColumn, pattern: String): SqlWhereCondition = SqlWhereConditionImpl("${column.name} LIKE ?", arrayOf(pattern))

enum class SqlOrderDirection {
    ASC, DESC
}
