/*
 * Lists the members of an exam center. lazyLoad asks the presenter for members; the presenter
 * attaches its adapter through onAdapter and reports the count through onUpdate. onUpdate rewrites
 * the title and toggles the empty layout.
 */
package com.elrivia.ui.skillsandexperience.main.manager

import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.base.adpter.TitleBarAdapter
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExMember
import com.elrivia.ui.skillsandexperience.mvp.manager.center.member.MocImPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.member.MocPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.member.MocView
import com.zalbedex.Utils.xadapter.v2.XadapterV2

class MembersOfExamCenterActivity :
    MActivity<MocImPresenter>(R.layout.activity_members_of_exam_center), MocView {
    override val p: MocImPresenter
        get() = MocPresenter(this)
    override fun getV(): ImView<MocImPresenter> = this
    private lateinit var titleBar: TitleBarAdapter

    override fun initToolbar() {
        // Until the first count arrives, the title shows 0 in place of {X}.
        titleBar = bar2(presenter.getTitle().replace("{X}", "0"))
    }

    override fun initView() {
    }

    override fun lazyLoad() {
        presenter.showMembers(this)
    }

    override fun onAdapter(a: XadapterV2.XRecyclerAdapter<ExMember>) {
        findViewById<RecyclerView>(R.id.membersRv).apply {
            adapter = a
        }
    }

    override fun onUpdate(count: Int) {
        // the title template carries the member count in place of {X}
        titleBar.setData(this, presenter.getTitle().replace("{X}", count.toString()))
        // setGone receives count > 0: for example, true for 3 members and false for 0.
        findViewById<LinearLayout>(R.id.noLayout).setGone(count > 0)
    }
}
