/*
 * Builds a reflective RowParser. classParser(type) chooses a constructor once and reads its
 * parameter types and Column converters once. The parser it returns then fills each row into that
 * constructor, matching columns to parameters by position. Each value goes either through the
 * parameter's converter or through castValue for the parameter's type, and a row whose width
 * differs from the parameter count is rejected.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import java.lang.reflect.Constructor

/**
 * Builds T from a row through its ClassParserConstructor (or its only constructor): the row's
 * columns go to the parameters in order, converted to the parameter types; a parameter marked
 * Column gets its converter's toValue.
 */
inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

/**
 * All reflective lookups happen here once, so keep and reuse the returned parser rather than
 * calling this for every row.
 */
fun <T : Any> classParser(type: Class<T>): RowParser<T> {
    @Suppress("UNCHECKED_CAST")
    val constructors = type.declaredConstructors as Array<Constructor<T>>
    // A marked constructor wins. Without one, there must be exactly one non-synthetic constructor;
    // two or more unmarked ones throw.
    val constructor = constructors.firstOrNull { it.isAnnotationPresent(ClassParserConstructor::class.java) }
        ?: constructors.singleOrNull { !it.isSynthetic }
        ?: throw IllegalArgumentException("${type.name} needs one constructor marked @ClassParserConstructor")
    // This lets a private constructor be called.
    constructor.isAccessible = true
    val parameterTypes = constructor.parameterTypes
    // Holds one entry per parameter, null where the parameter has no Column annotation.
    val converters = constructor.parameterAnnotations.map { annotations ->
        annotations.filterIsInstance<Column>().firstOrNull()?.let { ColumnConverters.get(it.converter) }
    }
    return object : RowParser<T> {
        override fun parseRow(row: Array<ColumnElement>): T {
            if (row.size != parameterTypes.size) {
                throw IllegalArgumentException("${type.name}: ${row.size} columns for ${parameterTypes.size} parameters")
            }
            val args = Array(row.size) { i ->
                val value = row[i].value
                val converter = converters[i]
                // A null value skips the converter and goes to castValue, so a primitive parameter
                // receives zero or false.
                if (converter != null && value != null) converter.toValue(value) else castValue(value, parameterTypes[i])
            }
            return constructor.newInstance(*args)
        }
    }
}

/**
 * Conversions take a Number directly and parse anything else as text: "12" to int gives 12, 3.7 to
 * Int gives 3, and non-numeric text throws NumberFormatException. A null into a boxed or other
 * type stays null.
 */
private fun castValue(value: Any?, type: Class<*>): Any? {
    if (value == null) {
        return when (type) {
            java.lang.Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Short.TYPE -> 0.toShort()
            java.lang.Byte.TYPE -> 0.toByte()
            java.lang.Double.TYPE -> 0.0
            java.lang.Float.TYPE -> 0f
            java.lang.Boolean.TYPE -> false
            java.lang.Character.TYPE -> 0.toChar()
            else -> null
        }
    }
    return when (type) {
        java.lang.Integer.TYPE, java.lang.Integer::class.java -> (value as? Number)?.toInt() ?: value.toString().toInt()
        java.lang.Long.TYPE, java.lang.Long::class.java -> (value as? Number)?.toLong() ?: value.toString().toLong()
        java.lang.Short.TYPE, java.lang.Short::class.java -> (value as? Number)?.toShort() ?: value.toString().toShort()
        java.lang.Byte.TYPE, java.lang.Byte::class.java -> (value as? Number)?.toByte() ?: value.toString().toByte()
        java.lang.Double.TYPE, java.lang.Double::class.java -> (value as? Number)?.toDouble() ?: value.toString().toDouble()
        java.lang.Float.TYPE, java.lang.Float::class.java -> (value as? Number)?.toFloat() ?: value.toString().toFloat()
        // Any non-zero number is true, so 2L gives true; text other than "true" (ignoring case)
        // gives false.
        java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> (value as? Number)?.toLong()?.let { it != 0L } ?: value.toString().toBoolean()
        // Byte arrays are decoded with the platform's default charset.
        java.lang.String::class.java, java.lang.CharSequence::class.java -> if (value is ByteArray) String(value) else value.toString()
        // Takes the first character; empty text throws NoSuchElementException.
        java.lang.Character.TYPE, java.lang.Character::class.java -> (value as? Char) ?: value.toString().first()
        else -> value
    }
}
