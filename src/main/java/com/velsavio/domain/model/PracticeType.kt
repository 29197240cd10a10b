/*
 * Practice category whose id stays null until set; toString yields only the name.
 */
package com.velsavio.domain.model

data class PracticeType(
    var id: Int? = null,
    var name: String = ""
) {
    override fun toString(): String {
        return name
    }
}
