/*
 * Declares one operation that turns a character sequence and a key string into another sequence.
 */
package com.velsavio.domain.funcional

interface CharSequenceHighlighter {
    fun highlight(origin: CharSequence, keyText: String): CharSequence
}
