/*
 * Factory functions for preference-backed delegates: pass a default lambda to get a non-null
 * delegate, or omit it to get a nullable one.
 */
@file:JvmName("PrefsKt")

package com.elrivia.utils.byme

fun <T : Any> preference(
    key: String,
    fileName: String? = null,
    defaultValue: () -> T
): Preference<T> = NonNullPreference(key, fileName, defaultValue)


fun <T> preference(
    key: String,
    fileName: String? = null
): Preference<T?> = NullablePreference(key, fileName)
