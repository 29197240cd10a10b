/*
 * Presenter for the exam-center screen: it passes view actions to an MExCenterModel and sends
 * results back to the view. It is also the MotionLayout transition listener that tListener
 * returns. Reaching the create state retitles the view, and reaching showList loads the preview
 * adapter. When sureCreate succeeds, it calls show, so the view gets the new state.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center

import android.app.Activity
import android.support.constraint.motion.MotionLayout

import com.elrivia.base.AbsPresenter
import com.elrivia.ui.R

class MExCenterPresenter(view: MExCenterView) : AbsPresenter<MExCenterView, MExCenterImModel>(view), MExCenterImPresenter,MotionLayout.TransitionListener {

    /**
     * The cast runs at construction, so a view that is not an Activity throws a ClassCastException
     * here.
     */
    private val act = view as Activity

    /**
     * This is a getter, so each read of m builds a new MExCenterModel from the view's current
     * isPower value.
     */
    override val m: MExCenterImModel get() = MExCenterModel(view.isPower())

    override fun getStr(s: Int): String = model.getStr(s)

    override fun sureCreate(activity: Activity, name: String) {
        model.sureCreate(activity, name) {
            this.show(activity)//刷新列表
        }
    }

    override fun show(activity: Activity) {
        model.show(activity) { state, center ->
            view.show(state, center)
        }
    }

    override fun tListener(): MotionLayout.TransitionListener {
        return this
    }


    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        if (currentId == R.id.create) {
            view.modifyTitle(model.getStr(4))
        }
        if (currentId == R.id.showList) {//刷新数据
            val showPapers = model.getAdapter(act)
            showPapers?.let {
                val view1 = view as MExCenterView
                view1.showPapers(it)
            }
        }
    }

    /**
     * These stay empty: only the completed transitions drive this screen.
     */
    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {

    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
    }
}
