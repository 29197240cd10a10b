/*
 * Callback that stores each received string as the wrapped item's content, replacing the old
 * value.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

class ItemContentSetter3(val item: InfoItem) : (String) -> Unit {
    override fun invoke(it: String) {
        item.content = it
    }
}
