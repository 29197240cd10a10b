/*
 * Hosts the exam fragment and handles three numbered events from its view model: submit the
 * answers, close the screen, or open the grade screen. The title bar follows the view model's
 * title, and the Back key is passed to the fragment.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.exam

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle

import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExAnswer
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity
import com.elrivia.view.TitleBar

/**
 * 考试页面
 */
class ExamPagerActivity : NiceEventActivity(R.layout.activity_simple_fragment_with_titlebar), ViewModelOwner<ExamPagerModel> {
    companion object {
        /**
         * Passes every argument unchanged to ExamLauncher; the preview, answers and callback are
         * optional and default to null.
         */
        fun start(activity: NiceActivity, @ExamIntentType intentType: Int, exPager: ExPager,
                  exPreview: ExamCenter.ExPreview? = null, myAnswers: List<ExAnswer>? = null, after: (() -> Unit)? = null) {
            ExamLauncher.start(activity, intentType, exPager, exPreview, myAnswers, after)
        }
    }

    override val viewModel: ExamPagerModel by viewModels()

    override fun onBindView(savedInstanceState: Bundle?) {
        // After the activity is recreated, the fragment manager already holds the fragment, so a
        // new one is only added when none is found.
        var fragment = supportFragmentManager.findFragmentById(R.id.frame_container) as ExamPagerFragment?
        if (fragment == null) {
            fragment = ExamPagerFragment()
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
        }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.title.observe(this, Observer {
            findViewById<TitleBar>(R.id.title_bar).setTitle(it)
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            // 提交答案
            10 -> {
                viewModel.submit(this, true)
            }
            // Event 11 closes the exam screen.
            11 -> {
                finish()
            }
            // 提交成功，跳转到成绩页面
            12 -> {
                val intent = Intent(this, SingleExamGradeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // The grade screen gets the grade id as a long, the title as a string and the exam
                // preview as a Serializable, all read from the event.
                intent.putExtras(arrayOf<Pair<String, Any?>>(
                        "GradeId" to event.getLong("GradeId"),
                        "Title" to event.getString("Title"),
                        "ExamPreview" to event.getSerializable("ExamPreview")).toBundle())
                startActivity(intent)
                // Finishing here keeps the submitted exam out of the back stack.
                finish()
            }
        }
        // Every event, handled or not, still goes to the superclass.
        return super.dispatchViewModelEvent(event)
    }

    /**
     * super is not called, so Back never closes the activity by itself, and it does nothing if the
     * fragment is missing.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.frame_container) as ExamPagerFragment?)?.onBackPressed()
    }
}
