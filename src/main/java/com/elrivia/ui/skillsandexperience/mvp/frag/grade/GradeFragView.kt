/*
 * View contract that receives the loaded grade list or an error signal from the presenter.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag.grade

import com.elrivia.base.ImView
import com.elrivia.ui.skillsandexperience.bean.ExGradeOfUser

interface GradeFragView : ImView<GradeFragImPresenter> {
    fun success(list: List<ExGradeOfUser>)

    fun error()
}
