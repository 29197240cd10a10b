/*
 * Presenter contract for renaming an exam center, with the same modify signature as the model
 * contract.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.modify

import android.app.Activity

import com.elrivia.base.ImPresenter
import com.elrivia.ui.skillsandexperience.bean.ExamCenter

interface MdfCenterImPresenter : ImPresenter {
    fun modify(activity: Activity, center: ExamCenter.ExCenter?, newName: String)
}
