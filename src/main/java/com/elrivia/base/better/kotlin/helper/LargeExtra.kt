/*
 * Wraps any value with a key taken from the nanosecond clock.
 */
package com.elrivia.base.better.kotlin.helper

class LargeExtra(val value:Any?) {
    val name = System.nanoTime().toString()
    override fun toString(): String {
        return "$name = $value"
    }
}
