/*
 * Marks a field, and the marker stays readable through reflection at runtime.
 */
package com.elrivia.base.better.kotlin.sqlite.db

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoredOnTable
