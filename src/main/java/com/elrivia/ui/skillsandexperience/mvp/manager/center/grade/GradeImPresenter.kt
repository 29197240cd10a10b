/*
 * Presenter contract for the grade screen: start loading and read the title.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.grade

import com.elrivia.base.ImPresenter

interface GradeImPresenter : ImPresenter{

    fun start()

    fun getTitle() : String
}
