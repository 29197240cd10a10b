/*
 * Designation with an optional id, whose toString returns just its name.
 */
package com.velsavio.domain.model

data class Designation(
    var id: Int? = null,
    var name: String = ""
) {
    override fun toString(): String {
        return name
    }
}
