/*
 * A username paired with a token; both properties are reassignable vars.
 */
package com.elrivia.networking

data class TokenForVerificationCode(
    var username: String,
    var token: String
)
