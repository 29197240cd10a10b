/*
 * Creates a new exam when state is 1, or edits an existing one for any other state. The exam paper
 * is picked in ChoosePaperActivity and comes back as an OnChoosePaperEvent, which goes through
 * setPaper just like the preloaded paper in edit mode. On tap, the profile and stop date are sent
 * to the presenter, which already holds the paper and, when editing, the id. createSuccess closes
 * the screen.
 */
package com.elrivia.ui.skillsandexperience.main.manager

import android.content.Intent
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.bean.event.OnChoosePaperEvent
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.bean.ExInfo
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.mvp.manager.release.ReleaseImPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.release.ReleasePresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.release.ReleaseView
import com.elrivia.utils.click
import com.elrivia.utils.byme.DialogUtils
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.activity_release_exam.*
import java.util.Date

class ReleaseExamActivity : MActivity<ReleaseImPresenter>(R.layout.activity_release_exam, true), ReleaseView {
    /**
     * 1 means create mode. Any other value means edit mode, where initView also reads the "ex"
     * extra.
     */
    private var state: Int = 1

    override fun initToolbar() {
        state = intent.getIntExtra("state", 1)
        bar(presenter.getTitle(state))
    }

    override fun initView() {
        inputExamPaper.clickChoose {
            val intent = Intent(this@ReleaseExamActivity, ChoosePaperActivity::class.java)
            // Passes the same exam center extra on unchanged to the paper chooser.
            intent.putExtra("ExCenBean", getIntent().getSerializableExtra("ExCenBean"))
            startActivity(intent)
        }
        inputExamDate.clickChoose {
            // Shows a picker in yyyy-MM-dd format that starts on today's date. The confirmed
            // string is written into the date field.
            DialogUtils.showTimePickerDialog(
                    this@ReleaseExamActivity, "选择考试截止时间",
                    "yyyy-MM-dd", object : DialogUtils.OnConfirmListener<String> {
                override fun onConfirm(date: String) {
                    it.setText(date)
                }
            }).setSelectedTime(format(Date(), "yyyy-MM-dd"))
        }
        createTv.click {
            // Only the profile and the stop date go in here, under the keys "jj" and "stoptime".
            presenter.createExam(this, state, ExInfo("jj" to inputExamProfile.getContextBean(),
                    "stoptime" to inputExamDate.getContextBean()))
        }
        if (state != 1) {
            // In edit mode the previewed exam supplies the id, the paper and the stop time.
            val ex: ExamCenter.ExPreview = intent.getSerializableExtra("ex") as ExamCenter.ExPreview
            presenter.setId(ex.id)
            // Wraps the preview as a CoPlBean so that it follows the same path as a chosen paper.
            setPaper(ChooseExam.CoPlBean(ex))
            inputExamDate.setContextText(ex.stoptime)
            createTv.setText("确认修改")
        } else {
            createTv.setText("确认创建")
        }
    }

    override fun createSuccess() {
        finish()
    }

    override val p: ReleaseImPresenter get() = ReleasePresenter(this)

    override fun getV(): ImView<ReleaseImPresenter> = this

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(e: OnChoosePaperEvent) {
        setPaper(e.p)
    }

    private fun setPaper(p: ChooseExam.CoPlBean) {
        inputExamPaper.setContextText(p.dirname)
        // The profile is filled only while it is blank, so typed text is kept. Picking a second
        // paper also does not replace the first paper's synopsis.
        if (inputExamProfile.getContextText().isBlank()) {
            inputExamProfile.setContextText(p.synopsis)
        }
        presenter.setParam(p)
    }

}
