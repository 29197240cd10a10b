/*
 * Holds an optional message, null when none is given.
 */
package com.elrivia.networking

data class UnauthorizedErrorResponse(
    val message: String? = null
)
