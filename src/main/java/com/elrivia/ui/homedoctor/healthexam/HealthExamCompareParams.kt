/*
 * Builds the form pairs for a contrast request: the action plus a nested data object with the
 * loaded detail's idcard and username (null before a detail loads) and the compared item's name,
 * id and pid.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.RequestPairs

internal class HealthExamCompareParams(
    private val model: HealthExamDetailModel,
    private val name: String,
    private val id: Long,
    private val pid: Long
) : (RequestPairs) -> Unit {
    override fun invoke(pairs: RequestPairs) {
        with(pairs) {
            "action" - "contrast"

            "data" - RequestPairs().apply {
                "idcard" - model.detailResult.value?.idcard
                "username" - model.detailResult.value?.username
                "name" - name
                "id" - id
                "pid" - pid
            }
        }
    }
}
