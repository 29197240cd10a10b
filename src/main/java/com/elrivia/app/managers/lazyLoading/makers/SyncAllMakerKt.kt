/*
 * JvmName fixes the Java class name of these SyncAllMaker constants.
 */
@file:JvmName("SyncAllMakerKt")

package com.elrivia.app.managers.lazyLoading.makers

import java.util.concurrent.TimeUnit

internal const val INTERVAL = 5L
internal val TIME_UNIT = TimeUnit.DAYS
