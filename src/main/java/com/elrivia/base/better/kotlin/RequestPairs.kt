package com.elrivia.base.better.kotlin

import com.elrivia.base.better.kotlin.helper.toJson

/**
 * The default map keeps insertion order. Every mutator casts the map to MutableMap, so the wrapped
 * map must be mutable.
 */
inline class RequestPairs(
    private val pairs: Map<String, Any?> = LinkedHashMap()
) : Iterable<Map.Entry<String, Any?>> {

    override fun iterator(): Iterator<Map.Entry<String, Any?>> {
        return pairs.entries.iterator()
    }

    override fun toString(): String {
        return pairs.toJson()
    }

    /**
     * Callable only inside RequestPairs scope, as "key" - value; replaces any earlier value.
     */
    infix operator fun String.minus(value: Any?) {
        (pairs as MutableMap<String, Any?>)[this] = value
    }

    /**
     * The same as "key" - value, in function form as callers also write it: minus(key, value).
     * (The key is taken as a CharSequence so that this and the operator stay apart on the JVM.)
     */
    fun minus(key: CharSequence, value: Any?) {
        key.toString().minus(value)
    }

    fun put(key: String, value: Any?) {
        key.minus(value)
    }

    fun putAll(pairsFrom: Map<String, Any?>) {
        (pairs as MutableMap<String, Any?>).putAll(pairsFrom)
    }

    fun remove(key: String): Any? {
        return (pairs as MutableMap<String, Any?>).remove(key)
    }

    /**
     * Wraps the map in a one-element list, so the output is a JSON array holding one object.
     */
    fun toArrayString(): String {
        return listOf(pairs).toJson()
    }
}

/**
 * The pairs with a value, as a map of their own.
 */
fun RequestPairs.unbox(): MutableMap<String, Any> {
    val map = LinkedHashMap<String, Any>()
    for ((key, value) in this) if (value != null) map[key] = value
    return map
}
