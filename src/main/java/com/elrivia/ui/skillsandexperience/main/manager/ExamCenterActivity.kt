/*
 * Shows and manages an exam center. initToolbar reads the power flag from the intent and builds
 * the title bar; initView fills labels from presenter strings and wires the create button and the
 * MotionLayout transition listener; lazyLoad asks the presenter to show data. The presenter
 * answers through show, which binds the center to ExamCenterManagerView and moves the MotionLayout
 * to a state, and through showPapers and modifyTitle. Four EventBus events each trigger the same
 * full reload through presenter.show.
 */
package com.elrivia.ui.skillsandexperience.main.manager

import android.support.constraint.motion.MotionLayout
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.base.adpter.TitleBarAdapter
import com.elrivia.bean.event.ExitExamCenterEvent
import com.elrivia.bean.event.ModifyExamCenterEvent
import com.elrivia.bean.event.ReleasePaperSuccessEvent
import com.elrivia.bean.event.SubmitExamSuccessEvent
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.MExCenterImPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.MExCenterPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.MExCenterView
import com.elrivia.ui.skillsandexperience.view.ExamCenterManagerView
import com.elrivia.utils.clickWithTrigger
import com.elrivia.utils.hideKeyboard
import com.elrivia.view.custom.ShapeBgTextViewV2
import com.zalbedex.Utils.xadapter.v2.XadapterV2
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class ExamCenterActivity : MActivity<MExCenterImPresenter>(R.layout.activity_exam_center, true),
    MExCenterView {
    override val p: MExCenterImPresenter
        get() = MExCenterPresenter(this)
    override fun getV(): ImView<MExCenterImPresenter> = this
    private lateinit var titleBar: TitleBarAdapter
    /**
     * Read from the intent extra "power", defaulting to false. isPower exposes it and show passes
     * it to the manager view, so it is only meaningful after initToolbar has run.
     */
    private var power = false
    override fun isPower(): Boolean = power

    override fun initToolbar() {
        power = intent.getBooleanExtra("power", false)
        titleBar = bar2(presenter.getStr(1))
    }

    override fun initView() {
        findViewById<TextView>(R.id.noDataTv).apply {
            text = presenter.getStr(2)
        }
        findViewById<ShapeBgTextViewV2>(R.id.createTv).apply {
            text = presenter.getStr(4)
        }
        findViewById<EditText>(R.id.inputExamCenterTv).apply {
            hint = presenter.getStr(5)
        }
        findViewById<ShapeBgTextViewV2>(R.id.sureCreateTv).apply {
            text = presenter.getStr(6)
        }
        // Hides the keyboard first, then passes the raw text of the input field to the presenter;
        // empty text is forwarded unchanged.
        findViewById<ShapeBgTextViewV2>(R.id.sureCreateTv).clickWithTrigger(5000L) {
            hideKeyboard(this@ExamCenterActivity)
            presenter.sureCreate(this@ExamCenterActivity, this@ExamCenterActivity.findViewById<EditText>(R.id.inputExamCenterTv).text.toString())
        }
        findViewById<MotionLayout>(R.id.motionLayout).apply {
            addTransitionListener(presenter.tListener())
        }
    }

    override fun lazyLoad() {
        presenter.show(this)
    }

    /**
     * state is a MotionLayout state id. The manager view is bound before the transition starts,
     * and receives null data when center is null.
     */
    override fun show(state: Int, center: ExamCenter?) {
        findViewById<ExamCenterManagerView>(R.id.examManagerView).bindCenter(power, center?.data)
        // For the empty-list state the title is reset to the default string, undoing any
        // modifyTitle. The no-data text is replaced by a fixed message instead of the getStr(2)
        // text set in initView.
        if (state == R.id.showNoList) {
            titleBar.setData(this, presenter.getStr(1))
            findViewById<TextView>(R.id.noDataTv).apply {
                text = "还没有考试内容~"
            }
        }
        findViewById<MotionLayout>(R.id.motionLayout).transitionToState(state)
    }

    override fun showPapers(a: XadapterV2.XRecyclerAdapter<ExamCenter.ExPreview>) {
        findViewById<RecyclerView>(R.id.examRv).apply {
            adapter = a
        }
    }

    override fun modifyTitle(title: String) {
        titleBar.setData(this, title)
    }

    /**
     * Releasing a paper, modifying or exiting the center, and submitting an exam all reload the
     * screen on the main thread with the same call lazyLoad makes.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(e: ReleasePaperSuccessEvent) {
        presenter.show(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(e: ModifyExamCenterEvent) {
        presenter.show(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(e: ExitExamCenterEvent) {
        presenter.show(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(e: SubmitExamSuccessEvent) {
        presenter.show(this)
    }
}
