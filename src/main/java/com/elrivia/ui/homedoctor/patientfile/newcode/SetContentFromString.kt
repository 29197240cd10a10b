/*
 * Writes each received string into the bound item's content.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

class SetContentFromString(private val item: InfoItem) : (String) -> Unit {
    override fun invoke(it: String) {
        item.content = it
    }
}
