/*
 * Immutable pairing of a username with an affiliation string.
 */
package com.elrivia.networking

data class UserAndAffiliation(
    val affiliation: String,
    val username: String
)
