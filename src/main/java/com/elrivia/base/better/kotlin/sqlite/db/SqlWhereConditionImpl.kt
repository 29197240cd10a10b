package com.elrivia.base.better.kotlin.sqlite.db

/**
 * sql中where查询条件的构造器
 * @param whereCause where的查询条件，可自由写多个条件
 * @param args where的查询参数
 */
internal class SqlWhereConditionImpl(
    override val whereCause: String,
    args: Array<out Any>? = null
) : SqlWhereCondition {
    /**查询参数*/
    override val whereArgs: Array<String>? = args?.map { it.toString() }?.toTypedArray()

    /**
     * Both clauses are put in parentheses before they are joined, so chained and/or calls apply in
     * the order they are written, (A OR B) AND C, not by SQL precedence, where AND binds before OR.
     */
    override infix fun and(condition: SqlWhereCondition): SqlWhereCondition = SqlWhereConditionImpl(
        whereCause = "($whereCause) AND (${condition.whereCause})",
        args = when {
            // Args stay null only when neither side has any. Otherwise the left args come first to
            // match placeholder order, so ["1"] and null gives ["1"].
            whereArgs == null && condition.whereArgs == null -> null
            else -> (whereArgs.orEmpty().toList() + condition.whereArgs.orEmpty()).toTypedArray()
        }
    )


    override infix fun or(condition: SqlWhereCondition): SqlWhereCondition = SqlWhereConditionImpl(
        whereCause = "($whereCause) OR (${condition.whereCause})",
        args = when {
            whereArgs == null && condition.whereArgs == null -> null
            else -> (whereArgs.orEmpty().toList() + condition.whereArgs.orEmpty()).toTypedArray()
        }
    )

    override fun toString(): String = "SqlWhereBuilder(whereCause: $whereCause, whereArgs: ${whereArgs?.contentToString()})"
}
