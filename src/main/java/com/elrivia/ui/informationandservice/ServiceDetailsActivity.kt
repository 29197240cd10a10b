/*
 * Shows service details. The toolbar title comes from the presenter, and IntegralHelper fills the
 * right-hand bar text. After initView asks the presenter to render, the presenter adds and removes
 * content on parentView through addSv and removeView. Closing the screen tells the presenter to
 * refresh the read time.
 */
package com.elrivia.ui.informationandservice

import android.view.View
import android.widget.TextView

import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.mvp.service.details.ServiceDetailsImPresenter
import com.elrivia.ui.informationandservice.mvp.service.details.ServiceDetailsPresenter
import com.elrivia.ui.informationandservice.mvp.service.details.ServiceDetailsView
import com.elrivia.ui.informationandservice.view.NoReturnView
import com.elrivia.utils.byme.IntegralHelper
import kotlinx.android.synthetic.main.activity_service_details.*

class ServiceDetailsActivity : MActivity<ServiceDetailsImPresenter>(R.layout.activity_service_details),
    ServiceDetailsView {

    override val p: ServiceDetailsImPresenter get() {
        return ServiceDetailsPresenter(this)
    }

    override fun getV(): ImView<ServiceDetailsImPresenter> {
        return this
    }

    override fun initToolbar() {
        bar(presenter.title)
        updateTitleRight()
    }

    override fun initView() {
        presenter.showDetails(this)
    }

    override fun addSv(view: View) {
        parentView.addView(view)
    }

    override fun removeView(rView: NoReturnView) {
        // The cast throws if the given NoReturnView is not a View.
        parentView.removeView(rView as View)
    }

    override fun updateTitleRight() {
        IntegralHelper().obtainFor(findViewById<TextView>(R.id.bar_right_1))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only after the base teardown has finished.
        presenter.refreshReadTime()
    }
}
