/*
 * View contract the presenter calls back: loadOver gets the refresh flag plus an enable flag, and
 * onRvAdapter gets the adapter to show.
 */
package com.elrivia.ui.informationandservice.mvp.service.single

import com.elrivia.base.ImView
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface ServiceSingleView : ImView<ServiceSingleImPresenter>{
    fun loadOver(isRefresh: Boolean, enable: Boolean)
    fun onRvAdapter(adapter: XadapterV2.XRecyclerAdapter<BuySingleBean.BuySingleData>)
}
