/*
 * Hosts ExamDetailFragment below a title bar whose text depends on viewModel.type: 1 picks the
 * first title, any other value the second. onPrepared makes the first detail fetch. Each event on
 * the "update_detail" bus channel triggers another fetch with true passed.
 */
package com.elrivia.ui.skillsandexperience.main.examdetail

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.ui.R
import kotlinx.android.synthetic.main.activity_simple_fragment_with_titlebar.*

class ExamDetailActivity : NiceActivity(R.layout.activity_simple_fragment_with_titlebar), ViewModelOwner<ExamDetailModel> {

    override val viewModel by viewModels<ExamDetailModel>()

    override fun onBindView(savedInstanceState: Bundle?) {
        title_bar.setTitle(opt(viewModel.type == 1, "考试试卷", "模拟试卷"))
        // Only add the fragment when it isn't already restored
        if (supportFragmentManager.findFragmentById(R.id.frame_container) as ExamDetailFragment? == null) {
            val examDetailFragment = ExamDetailFragment()
            // replace puts the new fragment into frame_container, so the container holds only one
            // fragment.
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, examDetailFragment)
                .commit()
        }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        simpleLiveBus("update_detail").observe(this, object : SimpleObserver {
            override fun onChanged() {
                // Runs once per event, so repeated posts refetch each time.
                viewModel.fetchDetails(true)
            }
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // This initial fetch passes no flag, unlike the bus-triggered refetch.
        viewModel.fetchDetails()
    }

}
