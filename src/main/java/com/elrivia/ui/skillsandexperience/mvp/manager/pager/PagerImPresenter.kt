/*
 * Presenter contract exposing a screen title and a paper-list loader.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.pager

import android.app.Activity

import com.elrivia.base.ImPresenter

interface PagerImPresenter : ImPresenter {
    val title: String
    fun show(activity: Activity)
}
