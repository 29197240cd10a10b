/*
 * Forwards title and read-time calls to a ServiceDetailsMode built from the view's Intent, and
 * maps each showDetails callback onto a view method.
 */
package com.elrivia.ui.informationandservice.mvp.service.details

import android.app.Activity
import com.elrivia.base.AbsPresenter

class ServiceDetailsPresenter(view: ServiceDetailsView) : AbsPresenter<ServiceDetailsView, ServiceDetailsImMode>(view), ServiceDetailsImPresenter {
    /**
     * The getter runs on every read, constructing a fresh ServiceDetailsMode from the view's
     * current Intent.
     */
    override val m: ServiceDetailsImMode
        get() = ServiceDetailsMode(view.getIntent())
    override val title: String
        get() = model.title

    override fun refreshReadTime() {
        model.refreshReadTime()
    }

    override fun showDetails(mActivity: Activity) {
        model.showDetails(
                mActivity,
                { view.updateTitleRight() },
                { view.addSv(it) },
                { rView, rrView ->
                    view.removeView(rView)
                    // The old NoReturnView is removed before the ReplyView is added, so the reply
                    // takes its place.
                    view.addSv(rrView)
                }
        )
    }


}
