/*
 * Builds six icon-and-label tabs for a TabLayout and switches a fragment container as tabs are
 * selected. setTab must run first, because it creates the FAdapter that later selection calls use.
 * It then creates each tab and passes it to the supplied callback rather than adding it itself.
 * The title and icon lists are read by the same index, so they must stay in the same order.
 * onTabSelected recolours the label and changes the fragment, while onTabUnselected only restores
 * the normal label colour.
 */
package com.elrivia.ui.skillsandexperience.mvp

import android.graphics.drawable.StateListDrawable
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.setTextColorResource
import com.elrivia.ui.R
import com.elrivia.ui.knowledge.KnowledgeTabFragment
import com.elrivia.ui.livestreaming.fragment.LiveStreamingListFragment
import com.elrivia.ui.medicalknowledge.KnowledgeFirstFrag
import com.elrivia.ui.new_fragment.JingDianFragment
import com.elrivia.ui.skillsandexperience.ExamEntranceFragment
import com.elrivia.ui.skillsandexperience.adapter.FAdapter

class SeModel : SeImModel {
    /**
     * The tab count comes from this list, and the icon lists below are indexed by the same
     * position, so each needs at least as many entries.
     */
    private val tabTitles =
        listOf("医学杂志", "医学书籍", "医学视频", "在线直播", "经典链接", "医学考试")
    private val normalIcons = listOf(
        R.drawable.shu_normal,
        R.drawable.book_normal,
        R.drawable.shipin_normal,
        R.drawable.jingdian_normal,
        R.drawable.live_normal,
        R.drawable.ic_exam_normal
    )
    /**
     * Drawables shown when a tab is selected or checked, kept at the same indices as normalIcons.
     */
    private val pressIcons = listOf(
        R.drawable.shu_press,
        R.drawable.book_press,
        R.drawable.shipin_press,
        R.drawable.jingdian_press,
        R.drawable.live_press,
        R.drawable.ic_exam_selected
    )

    /**
     * Null until setTab runs, so a selection event before then changes the label colour but
     * switches no fragment.
     */
    private var fAdapter: FAdapter? = null

    override fun setTab(
        act: AppCompatActivity,
        tabLayout: TabLayout,
        id: Int,
        black: (TabLayout.Tab) -> Unit
    ) {
        // The factory maps a tab position to a new fragment. Positions 0 to 4 each have a fixed
        // fragment, and any other position falls to ExamEntranceFragment. Positions 1 and 2 reuse
        // one fragment class with different arguments.
        fAdapter =
            FAdapter(act.supportFragmentManager, R.id.frag_container) { position ->
                when (position) {
                    0 -> KnowledgeFirstFrag()
                    1 -> KnowledgeTabFragment.newInstance(11)
                    2 -> KnowledgeTabFragment.newInstance(12)
                    3 -> LiveStreamingListFragment()
                    4 -> JingDianFragment()
                    else -> ExamEntranceFragment()
                }
            }
        (0 until tabTitles.size).forEach { position: Int ->
            black(
                tabLayout.newTab().setIcon(
                    StateListDrawable().apply {
                        // A StateListDrawable uses the first state set that matches. The selected
                        // and checked entries must therefore be added before the empty set, which
                        // matches every state and would otherwise always win.
                        addState(
                            intArrayOf(android.R.attr.state_selected),
                            act.getCompatDrawable(pressIcons[position])
                        )
                        addState(
                            intArrayOf(android.R.attr.state_checked),
                            act.getCompatDrawable(pressIcons[position])
                        )
                        addState(
                            intArrayOf(),
                            act.getCompatDrawable(normalIcons[position])
                        )
                    }
                ).setText(tabTitles[position]).setCustomView(
                    View.inflate(
                        act,
                        R.layout.item_tab_skills_and_experience,
                        null
                    )
                ).also {tab->
                    if(position==0){
                        // Only tab 0 starts in the highlight colour. onTabSelected colours a label
                        // only when a selection event arrives, so without this the first tab would
                        // keep the layout's own text colour.
                        tab.customView?.findViewById<TextView>(android.R.id.text1)
                            ?.setTextColorResource(R.color.them_color)
                    }
                }
            )
        }
    }

    /**
     * A null tab is ignored. The label is looked up as android.R.id.text1 inside the tab's custom
     * view, so the item layout must keep a TextView with that id.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            it.position.let { position ->
                it.customView?.findViewById<TextView>(android.R.id.text1)
                    ?.setTextColorResource(R.color.them_color)
                // The tab position is used directly as the index passed to the fragment factory.
                fAdapter?.changeFragment(position)
            }
        }
    }

    /**
     * This only restores the normal label colour; the fragment shown is changed by the next
     * onTabSelected.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.also {
            it.position.also { _ ->
                it.also {
                    it.customView?.findViewById<TextView>(android.R.id.text1)
                            ?.setTextColorResource(R.color.them_color_normal)
                }
            }
        }
    }
}
