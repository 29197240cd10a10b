/*
 * Presenter contract the view calls; showDetails needs only the Activity, keeping the model's
 * callbacks inside the presenter.
 */
package com.elrivia.ui.informationandservice.mvp.service.details

import android.app.Activity
import com.elrivia.base.ImPresenter

interface ServiceDetailsImPresenter : ImPresenter {
    val title: String
    fun refreshReadTime()
    fun showDetails(mActivity: Activity)
}
