/*
 * Screen contract the exam-center presenter drives: it takes the preview adapter, a new title, and
 * a state with an optional center, and it reports isPower, which the presenter passes to the model
 * it builds.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center

import com.elrivia.base.ImView
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface MExCenterView : ImView<MExCenterImPresenter> {

    fun showPapers(xRecyclerAdapter: XadapterV2.XRecyclerAdapter<ExamCenter.ExPreview>)

    fun modifyTitle(title: String)

    fun show(state: Int, center: ExamCenter?=null)

    fun isPower(): Boolean

}
