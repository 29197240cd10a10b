/*
 * Model contract for the single-service list: it exposes a title and loads data, reporting refresh
 * and paging state through loadOver and handing back the list adapter through cb.
 */
package com.elrivia.ui.informationandservice.mvp.service.single

import android.app.Activity
import com.elrivia.base.ImModel
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface ServiceSingleImModel : ImModel {
    val title :String
    fun getData(activity: Activity?, isRefresh: Boolean, loadOver: (isRefresh:Boolean,enable:Boolean) -> Unit, cb: (adapter:XadapterV2.XRecyclerAdapter<BuySingleBean.BuySingleData>) -> Unit)
}
