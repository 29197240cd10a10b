/*
 * Thrown by ImydJid for rejected text; it extends Throwable directly, not Exception.
 */
package com.velsavio.domain.funcional

class NotAnImydJidException(message: String) : Throwable(message)
