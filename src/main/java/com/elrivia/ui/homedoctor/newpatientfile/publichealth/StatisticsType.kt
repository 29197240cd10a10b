/*
 * A marker annotation kept at runtime and placed on integer category parameters.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class StatisticsType
