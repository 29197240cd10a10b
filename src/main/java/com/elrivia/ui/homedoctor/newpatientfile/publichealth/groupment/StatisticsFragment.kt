/*
 * Shows a per-disease table and a bar chart for the first Statistic emitted by a PublicHealthModel
 * that a private factory builds. onPrepared triggers the fetch. The statistics observer in
 * onBindEvent turns that Statistic's dataList into OverviewItem rows and passes the same Statistic
 * to StatisticsBarChart, so the table and chart come from one emission. Rows are rebuilt from
 * scratch on each emission with alternating backgrounds.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutCompat
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.PublicHealthModel
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.Statistic
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.bean.OverviewItem
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.chart.StatisticsBarChart
import com.load.dynamiclayout.DynamicLayout

class StatisticsFragment : NiceViewModelFragment<PublicHealthModel>(R.layout.fragment_statistics) {

    override val viewModel: PublicHealthModel by viewModels { StatisticsViewModelFactory }

    override fun getDynamicLayout() = view!!.findViewById<DynamicLayout>(R.id.dynamic_layout)

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.statistics.observe(this) {
            // Null or empty results skip both the table and chart updates; only the first
            // Statistic is shown.
            it?.firstOrNull()?.let { statistic ->
                updateViewWithItems(generateTestItems(statistic))
                view!!.findViewById<StatisticsBarChart>(R.id.statistics_chart)
                    .setData(statistic)
            }
        }
    }

    private fun updateViewWithItems(items: List<OverviewItem>) {
        // Removing old rows first keeps repeated emissions from stacking tables.
        view!!.findViewById<LinearLayoutCompat>(R.id.statistics_container).removeAllViews()
        // Rows are inflated unattached and added explicitly; child positions 0 to 6 must match the
        // row layout's TextView order.
        items.forEachIndexed { index, item ->
            (layoutInflater.inflate(
                R.layout.layout_overview_item_view,
                view!!.findViewById(R.id.statistics_container),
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
                view!!.findViewById<LinearLayoutCompat>(R.id.statistics_container)
                    .addView(it)
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.fetchByType()
    }

    companion object {

        /**
         * Ignores clazz and always builds a PublicHealthModel, hence the unchecked cast; its
         * bundle matches OverviewFragment's factory.
         */
        private val StatisticsViewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(clazz: Class<T>): T =
                PublicHealthModel(Bundle().also {
                    it.putInt("type", 4)
                    it.putInt("filter_type", 1)
                }) as T
        }

        private fun generateTestItems(statistic: Statistic) =
            mutableListOf<OverviewItem>().apply {
                // One row per dataList entry, in list order; an empty dataList leaves the table
                // blank.
                statistic.dataList.forEach { target ->
                    val percent =
                        if (target.sum == 0) 0F else target.sum.toFloat() / statistic.total
                    // A null diseaseTitle becomes an empty label, and only the total count and
                    // percent are set.
                    OverviewItem(
                        target.diseaseTitle ?: "", totalCount = target.sum, totalPercent = percent
                    ).let {
                        add(it)
                    }
                }
            }
    }
}
