/*
 * Caches one converter per converter class: the first get for a class builds it through its
 * no-argument constructor, even a private one, and later calls return that same instance.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import kotlin.reflect.KClass

/**
 * One converter instance per converter class.
 */
internal object ColumnConverters {
    private val converters = HashMap<KClass<*>, ValueConverter<Any, Any>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun get(type: KClass<out ValueConverter<*, *>>): ValueConverter<Any, Any> =
        converters.getOrPut(type) { type.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as ValueConverter<Any, Any> }
}
