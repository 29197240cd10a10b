/*
 * Fills the detail request form with an action field and a nested data map that holds the model's
 * id, a fixed type of 1 and the record file id.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.RequestPairs

class DetailFormParameters(
    private val builder: DetailRequestBuilder
) : (RequestPairs) -> Unit {

    override fun invoke(pairs: RequestPairs) {
        with(pairs) {
            "action" - "examination"
            "data" - RequestPairs().apply {
                putAll(listOf("id" to builder.model.id).toMap())
                "type" - 1
                "a_id" - builder.model.recordFile?.id
            }
        }
    }

}
