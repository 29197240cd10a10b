/*
 * Shows a list of disease items from the shared PublicHealthModel's statistics, each row with its
 * detected count, the overall total, a percentage, a pie chart and an assessment text looked up in
 * AnalyseData. A custom factory builds the model with a fixed argument bundle. onPrepared starts
 * the first fetch, and swipe refresh or load-more ask for further pages. The statistics observer
 * pushes the first entry's total and list into the adapter. Tapping a row's pie chart opens a
 * HealthManagerDialog for that item.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.append
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.scale
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toPlainString
import com.elrivia.ui.R
import com.elrivia.ui.dialog.HealthManagerDialog
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.PublicHealthModel
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.data.AnalyseData
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_analyse.view.*
import kotlinx.android.synthetic.main.item_analyse.view.*

class AnalyseFragment : NiceViewModelFragment<PublicHealthModel>(R.layout.fragment_analyse) {

    companion object {
        /**
         * Ignores the requested class and always returns a PublicHealthModel, so the unchecked
         * cast only holds when a PublicHealthModel is requested.
         */
        private val AnalyseViewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(clazz: Class<T>): T {
                val args = Bundle()
                with(args) {
                    putInt("type", 4)
                    putInt("filter_type", 1)
                }
                @Suppress("UNCHECKED_CAST")
                return PublicHealthModel(args) as T
            }
        }
    }

    override val viewModel: PublicHealthModel by viewModels { AnalyseViewModelFactory }
    // The view!! calls throw if they run before the view exists or after it is destroyed.
    override fun getDynamicLayout(): DynamicLayout? = view!!.dynamic_layout
    override fun getRefreshLayout(): RefreshRecyclerLayout? = view!!.refresh_recycler_layout

    // Built on first use, which must come after the fragment is attached, because requireContext
    // throws otherwise.
    private val adapter by lazy { AnalyseAdapter(requireContext()) }

    override fun onBindView(savedInstanceState: Bundle?) {

        view!!.refresh_recycler_layout.setAdapter(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {

        getRefreshLayout()?.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.fetchByType(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.fetchByType(LoadMode.LOADMORE)
            }
        })

        viewModel.statistics.observe(this@AnalyseFragment, Observer {
            // Only the first statistics entry is used; a null or empty list leaves the adapter as
            // it was.
            it?.firstOrNull()?.let { data ->
                adapter.total = data.total
                adapter.setItems(data.dataList)
            }
        })

        adapter.onItemChildClick { adapter, holder, _ ->
            val target = adapter.get(holder.layoutPosition)

            HealthManagerDialog(requireContext()).apply {
                bind(target.getTitle(), 3)
                // A null diseaseTitle becomes an empty default.
                setDefault(target.diseaseTitle ?: "")
            }.show()
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.fetchByType()
    }

    private class AnalyseAdapter(context: Context) : SimpleRecyclerAdapter<DiseaseTarget>(context, R.layout.item_analyse) {

        /**
         * Stays 0 until the first statistics arrive, which switches the rows to the zero-total
         * branches.
         */
        var total = 0
        private val color: Int = context.getCompatColor(R.color.mainbody_font_color)

        override fun onViewHolderCreated(holder: ItemViewHolder) {
            // Pie chart clicks are the child clicks the fragment handles with onItemChildClick.
            holder.addOnClickListener(R.id.iv_pie_chart)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, item: DiseaseTarget, payloads: MutableList<Any>) {
            val views = holder.itemView

            // With sum 3 and total 8 the ratio is 37.5 before scale(2). A zero total shows "0" and
            // skips the float division, which would give NaN or Infinity.
            val percent = if (total == 0) "0" else (item.sum.toFloat() / total * 100).scale(2).toPlainString()

            // Rows are numbered from 1, and only the appended count-and-percent suffix takes the
            // colour.
            val title = ("${(holder.layoutPosition + 1)}.${item.diseaseTitle}").append("(共检出${item.sum}人，相当于参检人数的$percent%)", ForegroundColorSpan(color))
            views.tv_title.text = title

            (views.layout_detect_count.getChildAt(3) as TextView).setString(item.sum.toString())
            (views.layout_total_detect_count.getChildAt(3) as TextView).setString(total.toString())
            (views.layout_detect_percent.getChildAt(3) as TextView).setString("$percent%")

            // The chart gets the item's count and the rest of the total, so sum 3 of total 8 gives
            // slices 3 and 5; a zero total gives 0 for the rest.
            views.pie_chart.setData(item.diseaseTitle ?: "", item.sum, if (total == 0) 0 else total - item.sum)

            val content = StringBuilder("评估与建议：").apply {
                append(AnalyseData[item.getTitle()]) }

            views.tv_analyse.text = content
        }
    }
}
