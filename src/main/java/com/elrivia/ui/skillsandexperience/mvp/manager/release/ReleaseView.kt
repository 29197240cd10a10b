/*
 * View for the exam release screen, told when a publish or edit succeeds.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.release

import com.elrivia.base.ImView

interface  ReleaseView: ImView<ReleaseImPresenter> {

    fun createSuccess()
}
