/*
 * Reads a parent category id from the launching intent and fills the single frame container with
 * one of three exam category fragments chosen by that id, passing the id on in the fragment's
 * arguments. The title bar shows the intent's "title" extra. Each update method adds a fragment
 * only when the container is empty, so a recreated activity keeps the fragment restored by the
 * system instead of stacking a second one.
 */
package com.elrivia.ui.skillsandexperience.main.examcategory

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.ui.R
import kotlinx.android.synthetic.main.activity_simple_fragment_with_titlebar.*

/**
 *    desc  : 考试三级分类页
 */
class ExamCategoryActivity : NiceActivity(R.layout.activity_simple_fragment_with_titlebar) {

    private val pid by lazy {
        // The extra may arrive as a Long or a String. A String is parsed with toLong, which throws
        // on non-numeric text. A missing extra or any other type takes the else branch.
        when (val id = intent.extras?.get("pid")) {
            is Long -> id
            is String -> id.toLong()
            else -> 0.L
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {

        title_bar.setTitle(intent.getStringExtra("title"))

        // Which layout is shown depends on the parent category id
        when (pid) {
            // Only 10496 gets three-level tabs and only 10498 gets two-level tabs; every other id,
            // including the fallback, shows the untabbed fragment.
            10496.L -> updateViewWithLevelThreeTabs()

            10498.L -> updateViewWithLevelTwoTabs()

            else -> updateViewWithNoTabs()
        }

    }

    private fun updateViewWithNoTabs() {
        // Null here means nothing was restored into the container, so a new fragment is created.
        val oldFragment = supportFragmentManager.findFragmentById(R.id.frame_container) as ExamCategoryFragment?
        if (oldFragment == null) {
            val exCategoryFragment = ExamCategoryFragment().withBundle("pid" to pid)
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, exCategoryFragment).commit()
        }
    }

    private fun updateViewWithLevelTwoTabs() {
        val oldFragment = supportFragmentManager.findFragmentById(R.id.frame_container) as ExamTwoCategoryWithTabsFragment?
        if (oldFragment == null) {
            val exTwoCategoryFragment = ExamTwoCategoryWithTabsFragment().withBundle("pid" to pid)
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, exTwoCategoryFragment).commit()
        }
    }

    private fun updateViewWithLevelThreeTabs() {
        val oldFragment = supportFragmentManager.findFragmentById(R.id.frame_container) as ExamThreeCategoryWithTabsFragment?
        if (oldFragment == null) {
            val exThreeCategoryWithTabsFragment = ExamThreeCategoryWithTabsFragment().withBundle("pid" to pid)
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, exThreeCategoryWithTabsFragment).commit()
        }
    }
}
