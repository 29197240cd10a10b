@file:JvmName("LazyLoadingFactoryKt")

package com.elrivia.app.managers.lazyLoading

import androidx.work.WorkInfo

internal const val USERNAME_KEY = "username"
/**
 * Added to every request, so hasWork can query all of them together.
 */
const val APP_TAG = "LazyLoading"

/**
 * Work that has not finished yet: enqueued, blocked or running.
 */
internal fun WorkInfo.State.isInProcess() = !isFinished
