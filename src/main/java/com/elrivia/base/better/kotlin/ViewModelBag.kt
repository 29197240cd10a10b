/*
 * Defines a string-keyed value store for view models; SimpleViewModelBag's clear also closes
 * Closeable values.
 */
package com.elrivia.base.better.kotlin

interface ViewModelBag {
    fun <T> setIfAbsent(key: String, value: T): T

    operator fun <T> set(key: String, value: T): T?

    operator fun <T> get(key: String): T?

    fun remove(key: String): Any?

    fun containsKey(key: String): Boolean

    fun containsValue(tag: Any): Boolean

    fun clear()
}
