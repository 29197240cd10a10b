/*
 * Sets up one comparison request: the URL, form parameters built from the model and the name, id
 * and pid, a mapper that filters the response, then result and error handlers. Each of these gets
 * this builder so it can reach the model and the name.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.NiceOkFaker

class CompareRequestBuilder(
    val model: HealthExamDetailModel,
    val name: String,
    val id: Long,
    val pid: Long,
) : (NiceOkFaker) -> Unit {

    override fun invoke(receiver: NiceOkFaker) {
        receiver.url(HealthExamCompareUrl)
        receiver.formParameters(HealthExamCompareParams(model, name, id, pid))
        receiver.mapJsonResponse(CompareResponseMapper(this))
        receiver.onResult(CompareResultHandler(this), CompareErrorHandler(this))
    }

}
