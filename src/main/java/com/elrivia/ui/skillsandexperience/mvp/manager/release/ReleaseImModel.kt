/*
 * Model contract for publishing or editing an exam: store the chosen paper and the edited id, then
 * submit and report success through a callback.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.release

import android.app.Activity
import com.elrivia.base.ImModel
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.bean.ExInfo

interface ReleaseImModel: ImModel {

    fun createExam(activity: Activity, state: Int, e: ExInfo, createSuccess: () -> Unit)

    fun setParam(p: ChooseExam.CoPlBean)

    fun setId(id: String)

    fun getTitle(state: Int): String
}
