/*
 * Request code that pairs the email chooser launch with its result.
 */
@file:JvmName("ScheduleADemoActivityKt")

package com.elrivia.app.ui.frontDoor

internal const val COMPOSE_EMAIL_CODE = 1
