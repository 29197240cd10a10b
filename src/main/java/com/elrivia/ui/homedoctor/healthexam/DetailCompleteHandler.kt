/*
 * When the detail request finishes, sets the model event to dismiss the progress indicator if one
 * was shown, and otherwise to mark the refresh as completed.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.refreshCompleted

class DetailCompleteHandler(
    private val builder: DetailRequestBuilder
) : () -> Unit {
    override fun invoke() {
        builder.model.event = if (builder.withProgress)
            progressDismiss() else refreshCompleted()
    }
}
