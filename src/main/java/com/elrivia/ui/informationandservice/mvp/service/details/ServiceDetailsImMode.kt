/*
 * Model contract for the details screen: a title, a read-time refresh, and showDetails, which
 * builds views itself and hands results back through callbacks instead of returning them.
 */
package com.elrivia.ui.informationandservice.mvp.service.details

import android.app.Activity
import android.view.View
import com.elrivia.base.ImModel
import com.elrivia.ui.informationandservice.view.NoReturnView
import com.elrivia.ui.informationandservice.view.ReplyView

interface ServiceDetailsImMode : ImModel {
    val title: String
    fun refreshReadTime()
    /**
     * Callbacks ask the caller to update the title's right side, add a built view, or swap a
     * NoReturnView for a ReplyView.
     */
    fun showDetails(
            mActivity: Activity,
            updateTitleRight: () -> Unit,
            addSv: (reView: View) -> Unit,
            reply: (rView: NoReturnView, rrView: ReplyView) -> Unit,
    )
}
