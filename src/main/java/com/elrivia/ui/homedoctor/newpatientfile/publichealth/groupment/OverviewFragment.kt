/*
 * Shows an age-band attendance table backed by a PublicHealthModel that a private factory builds.
 * onPrepared asks the model to fetch, and the statistics LiveData observed in onBindEvent delivers
 * a list. The total of that list's first entry fills the heading and is spread into one
 * OverviewItem per SUBJECTS label. updateViewWithItems then inflates those items as striped rows,
 * clearing the container first.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.PublicHealthModel
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.bean.OverviewItem
import com.load.dynamiclayout.DynamicLayout

class OverviewFragment : NiceViewModelFragment<PublicHealthModel>(R.layout.fragment_overview) {

    /**
     * The model comes from OverviewViewModelFactory, so it is built from the fixed type and
     * filter_type bundle below, not from this fragment's arguments.
     */
    override val viewModel: PublicHealthModel by viewModels { OverviewViewModelFactory }

    /**
     * Uses view!!, so calling this before the view exists or after it is destroyed throws.
     */
    override fun getDynamicLayout() = view!!.findViewById<DynamicLayout>(R.id.dynamic_layout)

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.statistics.observe(this) {
            // A null or empty list leaves the table untouched, and entries after the first are
            // ignored.
            it?.firstOrNull()?.let { item ->
                updateViewWithItems(generateTestItems(item.total), item.total)
            }
        }
    }

    private fun updateViewWithItems(items: List<OverviewItem>, total: Int) {
        view!!.findViewById<AppCompatTextView>(R.id.tv_total_label).setString("本次体检共有${total}人参加，年龄分布如下：")
        // Clearing first makes each emission replace the rows instead of appending a second set.
        view!!.findViewById<LinearLayoutCompat>(R.id.overview_container).removeAllViews()
        // Each row is inflated against the container for its layout params but left unattached,
        // then added in also. The row layout must keep seven TextViews in this order: title, men
        // count and percent, women count and percent, total count and percent.
        items.forEachIndexed { index, item ->
            (layoutInflater.inflate(
                R.layout.layout_overview_item_view,
                view!!.findViewById(R.id.overview_container),
                false
            ) as ViewGroup).apply {
                (getChildAt(0) as TextView).text = item.title
                (getChildAt(1) as TextView).text = item.manCountText
                (getChildAt(2) as TextView).text = item.manPercentText
                (getChildAt(3) as TextView).text = item.womenCountText
                (getChildAt(4) as TextView).text = item.womenPercentText
                (getChildAt(5) as TextView).text = item.totalCountText
                (getChildAt(6) as TextView).text = item.totalPercentText
                // Alternate row background
                setBackgroundColor(
                    (index and 1 == 1)
                        .opt(Color.parseColor("#E9EEF5"), Color.parseColor("#FFFFFF"))
                )
            }.also {
                view!!.findViewById<LinearLayoutCompat>(R.id.overview_container).addView(it)
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.fetchByType()
    }

    companion object {

        /**
         * Seven row labels: six age bands followed by the sum row at index 6, which is
         * SUBJECTS.size - 1.
         */
        private val SUBJECTS = arrayOf("小于20", "20至29", "30至39", "40至49", "50至59", "大于60", "合计")

        private val OverviewViewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(clazz: Class<T>): T =
                PublicHealthModel(Bundle().also {
                    // These are the same type and filter_type values that StatisticsFragment's
                    // factory passes.
                    it.putInt("type", 4)
                    it.putInt("filter_type", 1)
                }) as T
        }

        // Only the last row (the sum) carries the total
        private fun generateTestItems(total: Int) = mutableListOf<OverviewItem>().apply {
            // For total 50, the six age-band rows get only their label, and the seventh, 合计, gets
            // totalCount 50 and totalPercent 1F.
            SUBJECTS.forEachIndexed { index, it ->
                if (index == SUBJECTS.size - 1) {
                    add(
                        OverviewItem(
                            it,
                            totalCount = total, totalPercent = 1F
                        )
                    )
                } else {
                    add(
                        OverviewItem(
                            it
                        )
                    )
                }
            }
        }
    }

}
