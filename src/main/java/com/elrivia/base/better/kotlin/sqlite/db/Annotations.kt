package com.elrivia.base.better.kotlin.sqlite.db

import kotlin.reflect.KClass

/**
 * Marks a class whose objects are written to a table field by field.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TableClass

/**
 * The constructor classParser uses: its parameters take the row's columns in order.
 */
@Target(AnnotationTarget.CONSTRUCTOR)
@Retention(AnnotationRetention.RUNTIME)
annotation class ClassParserConstructor

/**
 * The column of a field (name, "" for the field's name) and how its value is stored.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(
    val name: String = "",
    val converter: KClass<out ValueConverter<*, *>> = DefaultValueConverter::class
)
