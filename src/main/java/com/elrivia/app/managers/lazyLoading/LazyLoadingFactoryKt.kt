@file:JvmName("LazyLoadingFactoryKt")

package com.elrivia.app.managers.lazyLoading

internal const val USERNAME_KEY = "username"
/**
 * Added to every request, so hasWork can query all of them together.
 */
const val APP_TAG = "LazyLoading"
