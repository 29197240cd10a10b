/*
 * Short aliases for Number conversions; toInt and toLong truncate fractions.
 */
package com.elrivia.base.better.kotlin.helper

val Number.f: Float get() = toFloat()

val Number.i: Int get() = toInt()

val Number.l: Long get() = toLong()
