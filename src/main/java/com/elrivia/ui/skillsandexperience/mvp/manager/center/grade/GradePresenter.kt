/*
 * Presenter for the grade screen: it reads its parameters from the view's Intent and passes the
 * model's pager adapter back to the view.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.grade

import com.elrivia.base.AbsPresenter

class GradePresenter(view: GradeView) : AbsPresenter<GradeView, GradeImModel>(view), GradeImPresenter {

    private val intent = view.getIntent()

    /**
     * Each read builds a new GradeModel from the Title, Eid and CNumber extras, and any missing
     * extra becomes an empty string.
     */
    override val m: GradeImModel get() {
        val title = intent.getStringExtra("Title") ?: ""
        val eid = intent.getStringExtra("Eid") ?: ""
        val cid = intent.getStringExtra("CNumber") ?: ""
        return GradeModel(title, eid, cid)
    }

    override fun getTitle(): String = model.title

    override fun start() {
        model.start(view.getSupportFragmentManager()) { adapter ->
            view.setAdapter(adapter)
        }
    }
}
