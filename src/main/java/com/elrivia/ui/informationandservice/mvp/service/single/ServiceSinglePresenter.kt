/*
 * Connects model and view: title is read through from the model, and getData forwards both model
 * callbacks straight to the view's loadOver and onRvAdapter.
 */
package com.elrivia.ui.informationandservice.mvp.service.single

import android.app.Activity
import com.elrivia.base.AbsPresenter

class ServiceSinglePresenter(view: ServiceSingleView) : AbsPresenter<ServiceSingleView, ServiceSingleImModel>(view),ServiceSingleImPresenter {
    override val title: String
        get() = model.title
    override fun getData(activity: Activity?, isRefresh: Boolean) {
        model.getData(activity,isRefresh,loadOver = { isRefresh, enable-> view.loadOver(isRefresh, enable)  },
            cb = { adapter-> view.onRvAdapter(adapter)  })
    }

    /**
     * Builds a new ServiceSingleModel every time this getter is read.
     */
    override val m: ServiceSingleImModel
        get() = ServiceSingleModel()
}
