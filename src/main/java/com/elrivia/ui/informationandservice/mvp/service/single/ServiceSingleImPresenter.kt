/*
 * Presenter contract for the same screen; getData treats the call as a refresh when isRefresh is
 * omitted.
 */
package com.elrivia.ui.informationandservice.mvp.service.single

import android.app.Activity
import com.elrivia.base.ImPresenter

interface ServiceSingleImPresenter : ImPresenter{
    val title :String
    fun getData(activity: Activity?, isRefresh: Boolean = true)
}
