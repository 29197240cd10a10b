/*
 * Sets up the detail request for the model: the URL, form fields, a stateless response mapper,
 * start and complete hooks, and result and error handlers. withProgress decides whether the hooks
 * show and dismiss a progress indicator or only end a refresh.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.NiceOkFaker

class DetailRequestBuilder(
    val model: HealthExamDetailModel,
    val withProgress: Boolean,
) : (NiceOkFaker) -> Unit {

    override fun invoke(receiver: NiceOkFaker) {
        receiver.url(DetailUrl)
        receiver.formParameters(DetailFormParameters(this))
        receiver.mapJsonResponse(DetailResponseMapper)
        receiver.onStartAndComplete(DetailStartHandler(this), DetailCompleteHandler(this))
        receiver.onResult(DetailResultHandler(this), DetailErrorHandler(this))
    }

}
