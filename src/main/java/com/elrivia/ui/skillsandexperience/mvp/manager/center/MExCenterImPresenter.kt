/*
 * Presenter contract the exam-center view calls: string lookup by index, a MotionLayout transition
 * listener, and create and show actions that each take an Activity.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center

import android.app.Activity
import android.support.constraint.motion.MotionLayout

import com.elrivia.base.ImPresenter

interface MExCenterImPresenter : ImPresenter {

    fun getStr(s: Int): String

    fun tListener(): MotionLayout.TransitionListener

    fun sureCreate(activity: Activity, name: String)

    fun show(activity: Activity)
}
