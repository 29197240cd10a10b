/*
 * Throwable that carries only a message and subclasses Throwable directly.
 */
package com.elrivia.helpers

class ServerErrorException(message: String) : Throwable(message)
