/*
 * Declares a marker annotation that is kept at runtime so reflection can read it.
 */
package com.velsavio

@Retention(AnnotationRetention.RUNTIME)
annotation class TestOpen
