/*
 * Model contract for paper selection: show loads papers and hands back an adapter through block
 * and taps through choose.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.pager

import android.app.Activity

import com.elrivia.base.ImModel
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface PaperImModel : ImModel {
    val title: String
    fun show(activity: Activity, block: (XadapterV2.XRecyclerAdapter<ChooseExam.CoPlBean>) -> Unit, choose: (ChooseExam.CoPlBean) -> Unit)
}
