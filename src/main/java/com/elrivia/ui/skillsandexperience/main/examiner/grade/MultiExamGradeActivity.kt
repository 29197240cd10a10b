/*
 * Hosts one MultiExamGradeFragment under a titled bar and starts the grade load; the fragment
 * reads the same MultiExamGradeModel through activityViewModels, so this fetch fills its list.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.grade

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.view.TitleBar

class MultiExamGradeActivity : NiceActivity(R.layout.activity_simple_fragment_with_titlebar),
        ViewModelOwner<MultiExamGradeModel> {

    override val viewModel: MultiExamGradeModel by viewModels()

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).title = "考试成绩"

        // The fragment manager re-adds a restored fragment by itself, so a new one is added only
        // when none is found; otherwise recreation would stack a second copy.
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_container) as MultiExamGradeFragment?
        if (fragment == null)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frame_container, MultiExamGradeFragment())
                    .commit()
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // Starts the load whose grades the fragment observes.
        viewModel.fetch()
    }

}
