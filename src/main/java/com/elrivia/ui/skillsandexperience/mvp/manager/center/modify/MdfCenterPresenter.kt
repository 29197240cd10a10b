/*
 * Presenter that forwards modify calls to the model unchanged.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.modify

import android.app.Activity

import com.elrivia.base.AbsPresenter
import com.elrivia.ui.skillsandexperience.bean.ExamCenter

class MdfCenterPresenter(view: MdfCenterView) : AbsPresenter<MdfCenterView, MdfCenterImModel>(view), MdfCenterImPresenter {
    /**
     * The getter builds a new MdfCenterModel on every read; that class has no fields, so nothing
     * is lost between calls.
     */
    override val m: MdfCenterImModel get() = MdfCenterModel()
    override fun modify(activity: Activity, center: ExamCenter.ExCenter?, newName: String) = model.modify(activity, center, newName)

}
