/*
 * Presenter for paper selection that relays the model's title and routes the model's two callbacks
 * to the view.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.pager

import android.app.Activity

import com.elrivia.base.AbsPresenter

class PagerPresenter(view: PagerView) : AbsPresenter<PagerView, PaperImModel>(view), PagerImPresenter {
    override val title: String
        get() = model.title

    override fun show(activity: Activity) {
        // The first callback delivers the built adapter, the second a paper the user tapped.
        model.show(activity, {
            view.onAdapter(it)
        }, {
            view.onChoosePaper(it)
        })
    }

    override val m: PaperImModel
        get() = PaperModel()

}
