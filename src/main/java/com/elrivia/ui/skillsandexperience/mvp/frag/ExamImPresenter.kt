/*
 * Presenter contract that triggers building exam views for an activity and height.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag

import android.app.Activity
import com.elrivia.base.ImPresenter

interface ExamImPresenter : ImPresenter {
    fun showView(act: Activity?, h: Int)
}
