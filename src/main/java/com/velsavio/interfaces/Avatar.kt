package com.velsavio.interfaces

/**
 * Request avatar for the user.
 *
 * @param username user to load photo
 */
data class Avatar(var username: String) : Command()
