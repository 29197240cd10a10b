/*
 * Contract for the grade model: it exposes a title and, given a FragmentManager that may be null,
 * supplies a FragmentPagerAdapter through a callback.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.grade

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.elrivia.base.ImModel

interface GradeImModel : ImModel{

    val title: String

    fun start(manager: FragmentManager?, getAdapter: (FragmentPagerAdapter) -> Unit)

}
