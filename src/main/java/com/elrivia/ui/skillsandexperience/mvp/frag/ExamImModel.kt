/*
 * Model contract for building exam views: added views and clicked exam types come back through the
 * two callbacks.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag

import android.app.Activity
import android.view.View
import com.elrivia.base.ImModel
import com.elrivia.ui.skillsandexperience.bean.ExamType

interface ExamImModel : ImModel {
    fun showView(act: Activity?, h: Int, addV: (View) -> Unit, click: (ExamType.ExType) -> Unit)
}
