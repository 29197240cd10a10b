/*
 * Pairs an optional id with a name; toString returns just the name.
 */
package com.velsavio.domain.model

data class JobTitle(
    var id: Int? = null,
    var name: String = ""
) {
    override fun toString(): String {
        return name
    }
}
