/*
 * A coroutine exception handler, registered under the key the caller supplies, that turns any
 * uncaught failure into a fixed one-shot message event on the model.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.elrivia.base.better.kotlin.event.singleEvent
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CommitExceptionHandler(key: CoroutineContext.Key<*>, private val model: PatientFileDetailModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception is neither inspected nor logged.
        this.model.setEvent(singleEvent("修改失败"))
    }

}
