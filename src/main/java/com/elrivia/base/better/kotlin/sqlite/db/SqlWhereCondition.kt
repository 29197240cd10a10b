package com.elrivia.base.better.kotlin.sqlite.db

/**
 * sql中where查询条件的构造器
 */
interface SqlWhereCondition {
    /**查询条件*/
    val whereCause: String

    /**查询参数*/
    val whereArgs: Array<String>?

    /**
     * where and 操作符
     */
    infix fun and(condition: SqlWhereCondition): SqlWhereCondition

    /**
     * where or 操作符
     */
    infix fun or(condition: SqlWhereCondition): SqlWhereCondition
}
