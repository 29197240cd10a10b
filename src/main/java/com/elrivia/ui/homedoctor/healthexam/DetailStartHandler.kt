/*
 * At request start, sets a progress-show event only when withProgress is true; otherwise the model
 * event is left unchanged.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.event.progressShow

class DetailStartHandler(
    private val builder: DetailRequestBuilder
) : () -> Unit {
    override fun invoke() {
        if (builder.withProgress) builder.model.event = progressShow()
    }
}
