/*
 * Passes each release call to a ReleaseModel and turns the model's success callback into the
 * view's createSuccess.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.release

import android.app.Activity
import com.elrivia.base.AbsPresenter
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.bean.ExInfo

class ReleasePresenter(view: ReleaseView): AbsPresenter<ReleaseView, ReleaseImModel>(view),
        ReleaseImPresenter {

    override val m: ReleaseImModel get() = ReleaseModel()

    override fun getTitle(state: Int) = getModel().getTitle(state)

    override fun createExam(activity: Activity, state: Int, e: ExInfo) {
        // Runs only after a status 1 response; on failure the only feedback is the model's toast.
        getModel().createExam(activity, state, e) {
            getView().createSuccess()
        }
    }

    override fun setParam(p: ChooseExam.CoPlBean) = getModel().setParam(p)

    override fun setId(id: String) = getModel().setId(id)
}
