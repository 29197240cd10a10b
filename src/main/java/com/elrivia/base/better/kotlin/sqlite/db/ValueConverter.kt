package com.elrivia.base.better.kotlin.sqlite.db

/**
 * Turns a field's value (F) into what the column stores (T) and back.
 */
interface ValueConverter<F, T> {
    fun fromValue(value: F): T

    fun toValue(value: T): F
}
