/*
 * Wraps a nullable value so that absence is its own object. of rejects null with
 * NullPointerException, ofNullable and empty accept it, and get throws NoSuchElementException when
 * nothing is held.
 */
package com.velsavio.utils

/**
 * A value that may be absent, for streams that can't carry null.
 */
class Optional<T> private constructor(private val value: T?) {

    val isPresent: Boolean
        get() = value != null

    fun get(): T = value ?: throw NoSuchElementException("No value present")

    fun orElse(other: T?): T? = value ?: other

    fun ifPresentOrElse(action: (T) -> Unit, emptyAction: () -> Unit) {
        if (value != null) action(value) else emptyAction()
    }

    /**
     * Two Optionals are equal when their values are equal, so any two empty ones are equal;
     * hashCode gives 0 for empty to match.
     */
    override fun equals(other: Any?) = other is Optional<*> && other.value == value

    override fun hashCode() = value?.hashCode() ?: 0

    override fun toString() = if (value != null) "Optional[$value]" else "Optional.empty"

    companion object {
        @JvmStatic
        fun <T> of(value: T): Optional<T> = Optional(value ?: throw NullPointerException("value"))

        @JvmStatic
        fun <T> ofNullable(value: T?): Optional<T> = Optional(value)

        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)
    }
}
