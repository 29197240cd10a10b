/*
 * Fetches three lists of graded users for the given eid and centerNumber at the same time, then
 * builds a tabbed pager over them. start runs getGradeList in the background once per request type
 * and waits for all three results. It labels each tab with its user count and hands a
 * GradeFragmentPagerAdapter to the caller on the main thread. The adapter creates a GradeFragment
 * for each tab, passing the tab position and that tab's list as arguments.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.grade

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.putLargeExtra
import com.elrivia.ui.skillsandexperience.bean.ExGradeOfUser
import com.elrivia.ui.skillsandexperience.main.manager.GradeFragment
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GradeModel(
    override val title: String,
    private val eid: String,
    private val centerNumber: String,
) : GradeImModel {
    override fun start(manager: FragmentManager?, getAdapter: (FragmentPagerAdapter) -> Unit) {
        GlobalScope.launch {
            // The three requests run at the same time on IO, but they are awaited in t1, t2, t3
            // order. That fixes the tab order as request types 2, 1, 3, so tab position 0 holds
            // type 2.
            val t1 = async(Dispatchers.IO) { getGradeList(2) }
            val t2 = async(Dispatchers.IO) { getGradeList(1) }
            val t3 = async(Dispatchers.IO) { getGradeList(3) }
            val items = arrayListOf<Pair<String, List<ExGradeOfUser>>>()
            // Each title is a fixed label followed by the list size; a list of 5 users gives the
            // label plus "(5人)".
            t1.await().let { items.add(("考试完成" + "(${it.size}人)") to it) }
            t2.await().let { items.add(("成绩未提交" + "(${it.size}人)") to it) }
            t3.await().let { items.add(("未考试" + "(${it.size}人)") to it) }
            // getAdapter is called on the main dispatcher, so the callback can attach the adapter
            // to a view directly.
            withContext(Dispatchers.Main.immediate) {
                getAdapter(GradeFragmentPagerAdapter(manager, items) { position, list ->
                    GradeFragment().apply {
                        // Reuses any existing arguments Bundle and creates and assigns one only
                        // when none exists, so the keys below always land in the fragment's own
                        // arguments.
                        val args = arguments ?: Bundle().also { arguments = it }
                        // "state" gets the tab position (0, 1 or 2), not the request type used to
                        // load that tab.
                        args.putInt("state", position)
                        args.putLargeExtra("dataList", list.largeExtraOf())
                    }
                })
            }
        }
    }

    /**
     * Blocking network call, invoked here only inside the IO async blocks; type, eid and
     * centerNumber are sent nested inside the data form field.
     */
    private fun getGradeList(type: Int): List<ExGradeOfUser> {
        return NiceOkFaker.post {
            url { "https://www.service.example/api/jkb.php?" }
            formParameters {
                "action" - "get_center_score_list"
                "data" - RequestPairs().apply {
                    "type" - type
                    "eid" - eid
                    "center_number" - centerNumber
                }
            }
            mapJsonResponse { j ->
                when (j.code("status")) {
                    1 -> JsonUtils.fromJson(j["data"],
                        JsonUtils.getListType(ExGradeOfUser::class.java)) as List<ExGradeOfUser>
                    else -> throw MineException(0, j.message())
                }
            }
        }.safeExecute(listOf())
    }

    /**
     * Page count and titles come straight from items, so their order must match the order built in
     * start.
     */
    class GradeFragmentPagerAdapter(fm: FragmentManager?,
        val items: List<Pair<String, List<ExGradeOfUser>>>,
        private val getFragment: (Int, List<ExGradeOfUser>) -> Fragment) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Each page's fragment comes from the supplied factory, which receives the position
            // and that page's user list.
            return getFragment(position, items[position].second)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return items[position].first
        }

        // Pages are kept attached instead of being detached.
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }
    }
}
