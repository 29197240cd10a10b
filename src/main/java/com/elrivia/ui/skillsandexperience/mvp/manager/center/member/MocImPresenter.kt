/*
 * Presenter contract for the member screen: load members into an Activity and read the title.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.member

import android.app.Activity

import com.elrivia.base.ImPresenter

interface MocImPresenter : ImPresenter {

    fun showMembers(activity: Activity)

    fun getTitle(): String

}
