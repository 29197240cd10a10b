package com.elrivia.base.better.kotlin

import com.elrivia.base.better.kotlin.helper.toJson

/**
 * The default map keeps insertion order. Every mutator casts the map to MutableMap, so the wrapped
 * map must be mutable.
 */
inline class RequestPairs<T>(
    private val pairs: Map<String, T> = LinkedHashMap()
) : Iterable<Map.Entry<String, T>> {

    override fun iterator(): Iterator<Map.Entry<String, T>> {
        return pairs.entries.iterator()
    }

    override fun toString(): String {
        return pairs.toJson()
    }

    /**
     * Callable only inside RequestPairs scope, as "key" - value; replaces any earlier value.
     */
    infix operator fun String.minus(value: T) {
        (pairs as MutableMap<String, T>)[this] = value
    }

    fun put(key: String, value: T) {
        key.minus(value)
    }

    fun putAll(pairsFrom: Map<String, T>) {
        (pairs as MutableMap<String, T>).putAll(pairsFrom)
    }

    fun remove(key: String): T? {
        return (pairs as MutableMap<String, T>).remove(key)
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
fun <T> RequestPairs<T>.unbox(): MutableMap<String, Any> {
    val map = LinkedHashMap<String, Any>()
    for ((key, value) in this) if (value != null) map[key] = value
    return map
}
