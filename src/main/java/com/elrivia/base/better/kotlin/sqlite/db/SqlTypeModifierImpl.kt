package com.elrivia.base.better.kotlin.sqlite.db

/**
 * SQLite 类型修饰器声明，主要是修饰数据类型的
 * @param modifier 修饰器的关键字
 */
internal open class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier
