/*
 * Screen contract for the member presenter: it receives the member list adapter and each count
 * update the model reports.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.member

import com.elrivia.base.ImView
import com.elrivia.ui.skillsandexperience.bean.ExMember
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface MocView : ImView<MocImPresenter> {

    fun onAdapter(adapter: XadapterV2.XRecyclerAdapter<ExMember>)

    fun onUpdate(count: Int)
}
