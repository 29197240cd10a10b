/*
 * Reports a failed detail request by setting a one-shot message event on the builder's model,
 * using a fixed fallback text when the error has no message.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.getErrorMessage

class DetailErrorHandler (
    private val builder: DetailRequestBuilder
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        builder.model.event = singleEvent(it.getErrorMessage() ?: "数据加载失败")
    }

}
