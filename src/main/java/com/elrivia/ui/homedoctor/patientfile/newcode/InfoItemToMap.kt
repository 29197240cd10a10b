/*
 * Maps an InfoItem to a one-entry map from its key to its tag.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

object InfoItemToMap : (InfoItem) -> Map<String, Any?> {
    override fun invoke(it: InfoItem) = mapOf(it.key to it.tag)
}
