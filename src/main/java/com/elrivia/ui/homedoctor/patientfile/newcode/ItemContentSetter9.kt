/*
 * Callback that replaces the wrapped item's content with each string passed to it.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

class ItemContentSetter9(val item: InfoItem) : (String) -> Unit {
    override fun invoke(it: String) {
        item.content = it
    }
}
