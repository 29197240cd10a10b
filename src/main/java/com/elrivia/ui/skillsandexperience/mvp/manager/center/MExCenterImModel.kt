/*
 * Contract for the exam-center model: it builds the preview list adapter, looks up strings by
 * index, and reports results through callbacks.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center

import android.app.Activity

import com.elrivia.base.ImModel
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.zalbedex.Utils.xadapter.v2.XadapterV2

interface MExCenterImModel : ImModel {

    /**
     * A null result means no adapter, and the presenter then leaves the list untouched.
     */
    fun getAdapter(act: Activity): XadapterV2.XRecyclerAdapter<ExamCenter.ExPreview>?

    fun getStr(s: Int): String

    fun sureCreate(activity: Activity, name: String, createSuccess: (String) -> Unit)

    fun show(activity: Activity, type: (Int, ExamCenter) -> Unit)
}
