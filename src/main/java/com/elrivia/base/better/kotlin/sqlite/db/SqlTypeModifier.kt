/*
 * Holds a SQL type modifier's keyword text, which the companion's create builds as the internal
 * SqlTypeModifierImpl.
 */
package com.elrivia.base.better.kotlin.sqlite.db

interface SqlTypeModifier {
    val modifier: String

    companion object {
        /**
         * 创建Sql类型修饰器
         * @param modifier Sql类型修饰器
         */
        fun create(modifier: String): SqlTypeModifier = SqlTypeModifierImpl(modifier)
    }
}
