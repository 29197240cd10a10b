/*
 * Forwards the map value for signPath, or null if absent, to SetAnalyzeUpdate at the stored index.
 */
package com.elrivia.ui.homedoctor.healthexam

internal class SetAnalyzeCallback(
    private val update : SetAnalyzeUpdate,
    private val index : Int,
    private val signPath : String?
) : ((Map<String, String>) -> Unit) {
    override fun invoke(it: Map<String, String>) {
        update(index, it.get(signPath))
    }
}
