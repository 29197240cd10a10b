/*
 * Shows a paged list of user grades and defers loading until the fragment first becomes visible.
 * setUserVisibleHint decides on that first visible call whether to show. show waits in a
 * background loop until the view and activity exist; showUI then calls the base initView with a
 * bundle from the presenter and the requestData loader. The presenter reports back through success
 * or error, which feed the base class's successBlock and errorBlock. initAdapter creates the
 * adapter once and afterwards only notifies it with dataList.
 */
package com.elrivia.ui.skillsandexperience.main.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.elrivia.base.ImView
import com.elrivia.base.fragment.MaListFragment
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExGradeOfUser
import com.elrivia.ui.skillsandexperience.mvp.frag.grade.GradeFragImPresenter
import com.elrivia.ui.skillsandexperience.mvp.frag.grade.GradeFragPresenter
import com.elrivia.ui.skillsandexperience.mvp.frag.grade.GradeFragView
import com.elrivia.utils.ThreadRipper
import com.zalbedex.Utils.xadapter.v2.XadapterV2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

@SuppressLint("ValidFragment")
class GradeFragment :
    MaListFragment<GradeFragImPresenter, ExGradeOfUser>(R.layout.fragment_exam_grade),
    GradeFragView {
    private var rvAdapter: XadapterV2.XRecyclerAdapter<ExGradeOfUser>? = null

    override val p: GradeFragImPresenter
        get() = GradeFragPresenter(this)
    override fun getV(): ImView<GradeFragImPresenter> = this

    override fun getRv(): RecyclerView? = view!!.findViewById(R.id.rv)

    override fun getRefreshLayout(): RefreshLayout? = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    /**
     * Read once from the "state" argument; it is 0 when the arguments are missing.
     */
    private val state: Int by lazy {
        arguments?.getInt("state") ?: 0
    }

    override fun initView() {

    }

    override fun initAdapter() {
        if (rvAdapter == null) {
            rvAdapter = presenter.getAdapter(activity!!, state, dataList)
            getRv()?.apply {
                adapter = rvAdapter
            }
        } else {
            rvAdapter!!.notify(dataList)
        }
    }

    /**
     * Stays true until show or showUI runs, so the first-visible loading path is taken only once
     * per instance.
     */
    private var noVisibleOne = true //用于第一次进入时判断
    private var includeIndex = 0

    internal fun showUI() {
        noVisibleOne = false
        initView(1, presenter.initBundle(), requestData)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (noVisibleOne && isVisibleToUser) {
            // A nonzero state always shows. For state 0, show runs when includeIndex is 0;
            // otherwise includeIndex is reset to 0 and nothing loads on this call.
            if (state != 0) show() else if (includeIndex == 0) show() else includeIndex = 0
        }
    }

    private fun show() {
        noVisibleOne = false
        if (view == null || activity == null) {
            // wait in the background until the view is attached, then build the UI on the main thread
            ThreadRipper.execute {
                var act = activity
                // Rechecks every 100 ms, reading activity fresh each time, until both the view and
                // the activity are non-null.
                while (view == null || act == null) {
                    Thread.sleep(100L)
                    act = activity
                }
                act!!.runOnUiThread {
                    showUI()
                }
            }
        } else {
            showUI()
        }
    }

    /**
     * Passed to the base class as the loader; page and pagesize are read each time it runs, not
     * when it is created.
     */
    private val requestData: (Activity, Map<String, String>) -> Unit = { act, map ->
        presenter.requestData(act, map, page, pagesize)
    }

    override fun getMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>("1" to "2")
    }

    override fun error() {
        errorBlock()
    }

    override fun success(list: List<ExGradeOfUser>) {
        // A full page counts as possibly having more data: with pagesize 10, a list of 10 passes
        // true and a list of 7 passes false.
        successBlock(list.size == pagesize, list)
    }

    override fun register() {}

    override fun unregister() {}
}
