/*
 * Presenter for the member screen: it builds a new MocModel on each read of m and passes the
 * model's adapter and count callbacks straight to the view's onAdapter and onUpdate.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.member

import android.app.Activity

import com.elrivia.base.AbsPresenter

class MocPresenter(view: MocView) : AbsPresenter<MocView, MocImModel>(view), MocImPresenter {

    override val m: MocImModel get() = MocModel()

    override fun getTitle(): String = model.getTitle()

    override fun showMembers(activity: Activity) {
        model.showMembers(activity, { adapter ->
            view.onAdapter(adapter)
        }, { count ->
            view.onUpdate(count)
        })
    }
}
