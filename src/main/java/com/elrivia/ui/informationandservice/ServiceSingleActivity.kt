/*
 * Shows a list with pull-to-refresh and load-more. Both gestures call presenter.getData. The
 * presenter reports back through loadOver and hands over the list adapter through onRvAdapter. The
 * first load starts when lazyLoad triggers a refresh in code.
 */
package com.elrivia.ui.informationandservice

import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.ui.informationandservice.mvp.service.single.ServiceSingleImPresenter
import com.elrivia.ui.informationandservice.mvp.service.single.ServiceSinglePresenter
import com.elrivia.ui.informationandservice.mvp.service.single.ServiceSingleView
import com.zalbedex.Utils.xadapter.v2.XadapterV2
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_service_single.*

class ServiceSingleActivity : MActivity<ServiceSingleImPresenter>(R.layout.activity_service_single), ServiceSingleView {
    override val p: ServiceSingleImPresenter get() {
        return ServiceSinglePresenter(this)
    }

    override fun getV(): ImView<ServiceSingleImPresenter> {
        return this
    }

    override fun initToolbar() {
        bar(presenter.title)
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            presenter.getData(this@ServiceSingleActivity)
        })

        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Passing false sets this call apart from the refresh call, which leaves that
            // parameter at getData's default.
            presenter.getData(this@ServiceSingleActivity, false)
        })
    }

    override fun lazyLoad() {
        // autoRefresh plays the refresh animation and fires the listener set in initView, so the
        // first load takes the same path as a pull.
        refreshLayout.autoRefresh()
    }

    override fun loadOver(isRefresh: Boolean, enable: Boolean) {
        // Load-more is turned on or off as the presenter says. After that, only the indicator that
        // matches isRefresh is closed.
        refreshLayout?.setEnableLoadMore(enable)
        if (isRefresh)
            refreshLayout?.finishRefresh()
        else
            refreshLayout?.finishLoadMore()
    }

    override fun onRvAdapter(adapter: XadapterV2.XRecyclerAdapter<BuySingleBean.BuySingleData>) {
        rv.adapter = adapter
    }
}
