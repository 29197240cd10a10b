/*
 * Keeps only characters for which isDigit is true: "a1-b2" becomes "12".
 */
package com.velsavio.extensions

fun String.filterToDigits() = filter { it.isDigit() }
