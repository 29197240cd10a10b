/*
 * View contract the details presenter drives: it supplies the Intent the model is built from,
 * updates the title's right side, and adds or removes views.
 */
package com.elrivia.ui.informationandservice.mvp.service.details

import android.content.Intent
import android.view.View
import com.elrivia.base.ImView
import com.elrivia.ui.informationandservice.view.NoReturnView

interface ServiceDetailsView : ImView<ServiceDetailsImPresenter> {
    fun getIntent(): Intent
    fun updateTitleRight()
    fun addSv(view: View)
    fun removeView(rView: NoReturnView)
}
