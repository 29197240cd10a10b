/*
 * View callbacks for paper selection: one receives the list adapter once papers load, the other a
 * chosen paper.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.pager

import com.elrivia.base.ImView
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface PagerView : ImView<PagerImPresenter> {
    fun onAdapter(adapter: XadapterV2.XRecyclerAdapter<ChooseExam.CoPlBean>)
    fun onChoosePaper(paper: ChooseExam.CoPlBean)
}
