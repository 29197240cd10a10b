/*
 * Screen contract for the grade presenter: it supplies an Intent whose extras configure the model
 * and a FragmentManager that may be null, and it takes the pager adapter.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.grade

import android.content.Intent
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.elrivia.base.ImView

interface GradeView : ImView<GradeImPresenter>{

    fun getIntent() : Intent

    fun getSupportFragmentManager() : FragmentManager?

    fun setAdapter(adapter: FragmentPagerAdapter)

}
