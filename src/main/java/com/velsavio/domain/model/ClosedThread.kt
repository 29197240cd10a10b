/*
 * Pairs a thread name, empty by default, with how the thread was closed.
 */
package com.velsavio.domain.model

data class ClosedThread(
    var name: String = "",
    var closingMode: ClosingMode
)
