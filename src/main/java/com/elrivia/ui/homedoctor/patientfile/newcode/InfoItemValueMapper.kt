/*
 * Maps an item to a one-entry map under its key: blank content gives 0, "已婚" gives 1, any other
 * text such as "未婚" gives 2.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

object InfoItemValueMapper : ((InfoItem) -> Map<String, Any>) {
    override fun invoke(it: InfoItem): Map<String, Any> {
        val value = if (it.content.isNullOrBlank()) 0 else if (it.content == "已婚") 1 else 2
        return mapOf(it.key to value)
    }
}
