/*
 * Shows an exam-grade screen: onBindView sets a fixed title and adds a SingleExamGradeFragment to
 * the container only when none is there yet, then onPrepared asks the view model to fetch data.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.grade

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.view.TitleBar

class SingleExamGradeActivity : NiceActivity(R.layout.activity_simple_fragment_with_titlebar),
    ViewModelOwner<SingleExamGradeModel> {

    override fun onBindView(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle("考试成绩")

        // Only attach the fragment the first time; after recreation it is restored by the manager
        val target = supportFragmentManager.findFragmentById(R.id.frame_container) as SingleExamGradeFragment?
        if (target == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, SingleExamGradeFragment())
                .commit()
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // Fetching runs on every onPrepared call, including after recreation, even though the
        // fragment is then reused rather than re-added.
        viewModel.fetch()
    }

    /**
     * This overrides the ViewModelOwner property, so code that holds this activity as a
     * ViewModelOwner reaches this model through it.
     */
    override val viewModel: SingleExamGradeModel by viewModels()
}
