/*
 * Serializable hospital record; every field has a default, so it can be built empty.
 */
package com.velsavio.domain.model

import java.io.Serializable

data class Hospital(
    var city: String = "",
    var creatorPhoneNumber: String = "",
    var id: Long = 0,
    var name: String = "",
    var primary: Boolean = false
) : Serializable
