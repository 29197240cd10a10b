/*
 * Presenter contract for the exam release screen, mirroring the model except that createExam takes
 * no callback, since success is reported to the view.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.release

import android.app.Activity
import com.elrivia.base.ImPresenter
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.bean.ExInfo

interface ReleaseImPresenter: ImPresenter {

    fun getTitle(state: Int): String

    fun createExam(activity: Activity, state: Int, e: ExInfo)

    fun setParam(p: ChooseExam.CoPlBean)

    fun setId(id: String)
}
