/*
 * Lets the user pick a paper from a list: lazyLoad asks the presenter to show, the presenter hands
 * back an adapter through onAdapter, which is attached to the RecyclerView, and onChoosePaper
 * posts the chosen bean on the default EventBus and then closes the screen.
 */
package com.elrivia.ui.skillsandexperience.main.manager

import android.support.v7.widget.RecyclerView
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.bean.event.OnChoosePaperEvent
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.mvp.manager.pager.PagerImPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.pager.PagerPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.pager.PagerView
import com.zalbedex.Utils.xadapter.v2.XadapterV2
import de.greenrobot.event.EventBus

class ChoosePaperActivity : MActivity<PagerImPresenter>(R.layout.activity_choose_paper), PagerView {
    /**
     * The getter builds a new PagerPresenter on every read of p.
     */
    override val p: PagerImPresenter
        get() = PagerPresenter(this)
    override fun getV(): ImView<PagerImPresenter> = this

    override fun initToolbar() {
        bar(presenter.title)
    }

    override fun initView() {
    }

    override fun lazyLoad() {
        presenter.show(this)
    }

    override fun onAdapter(a: XadapterV2.XRecyclerAdapter<ChooseExam.CoPlBean>) {
        findViewById<RecyclerView>(R.id.paperRv).apply {
            adapter = a
        }
    }

    override fun onChoosePaper(p: ChooseExam.CoPlBean) {
        // The choice is delivered only through this event; no activity result is set here.
        EventBus.getDefault().post(OnChoosePaperEvent(p))
        finish()
    }
}
