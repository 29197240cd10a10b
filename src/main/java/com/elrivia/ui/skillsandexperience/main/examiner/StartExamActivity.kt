/*
 * Shows an exam's summary and lets the user open the exam paper. The model's fetch, called from
 * onPrepared, publishes a loaded paper through examPager, and the observer fills the labels from
 * it. The start button hands the click to the model, which needs a loaded paper before it
 * navigates. The title-bar text comes from the model's admin flag.
 */
package com.elrivia.ui.skillsandexperience.main.examiner

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.view.TitleBar
import com.elrivia.view.custom.ShapeBgTextViewV2

class StartExamActivity : NiceEventActivity(R.layout.activity_start_exam), ViewModelOwner<StartExamModel> {
    override val viewModel by viewModels<StartExamModel>()

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).let {
            // titleText is one of two fixed labels, chosen by the isAdminPower extra.
            it.setTitle(viewModel.titleText)
        }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<ShapeBgTextViewV2>(R.id.start)?.setOnClickListener {
            // Taps before a paper has loaded do nothing, because start returns early while
            // examPager is empty.
            viewModel.start(this)
        }
        // Each new paper value refills the labels, and null values are skipped.
        viewModel.examPager.observe(this, Observer {
            if (null != it) {
                updateView(it)
            }
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // The result arrives later through the examPager observer, not as a return value.
        viewModel.fetch()
    }

    private fun updateView(bean: ExPager) {
        findViewById<TextView>(R.id.c1).setString(bean.title)
        findViewById<TextView>(R.id.c2).setString(bean.duration)
        findViewById<TextView>(R.id.c3).setString(bean.fullMarks)
        val passMarks = bean.passMarks
        // A null, empty or whitespace-only pass mark hides both the caption t4 and the value c4
        // together.
        if (passMarks.isNullOrBlank()) {
            findViewById<TextView>(R.id.t4).setGone(true)
            findViewById<TextView>(R.id.c4).setGone(true)
        } else {
            // Both views are made visible again explicitly, since an earlier paper may have hidden
            // them.
            findViewById<TextView>(R.id.t4).setGone(false)
            findViewById<TextView>(R.id.c4).setGone(false)
            findViewById<TextView>(R.id.c4).setString(bean.passMarks)
        }
    }
}
