/*
 * Shows health-management statistics in a refreshable list. The view model's statistics LiveData
 * feeds StatisticsAdapter, which builds a card for each Statistic, with disease groups and
 * per-state rows that carry colored progress bars. Loading starts 200 ms after onPrepared,
 * pull-to-refresh reloads with LoadMode.REFRESH, and tapping the error view reloads with
 * LoadMode.START. An enabled analyze button on a row hands its DiseaseTarget to the fragment,
 * which opens HealthManagerDialog and passes the submitted content with that target to
 * sendHealthManager. A view-model event with code 9 swaps the matching target inside the adapter's
 * first item.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutCompat

import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.i
import com.elrivia.base.better.kotlin.helper.scale
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.tint
import com.elrivia.base.better.kotlin.lifecycle.lifecycleScope
import com.elrivia.ui.R
import com.elrivia.ui.dialog.HealthManagerDialog
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.view.RecycleView.RecyclerViewDividers
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

import java.util.Date

import kotlinx.android.synthetic.main.item_disease_statistics.view.*
import kotlinx.android.synthetic.main.item_disease_statistics_child.view.*
import kotlinx.android.synthetic.main.item_health_manager_statistics.view.*
import kotlinx.android.synthetic.main.simple_refresh_recycler_view.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImportantManagerFragment :
    NiceViewModelFragment<PublicHealthModel>(R.layout.simple_refresh_recycler_view) {

    override val viewModel by viewModels<PublicHealthModel>()

    override fun getRefreshLayout(): RefreshRecyclerLayout? = requireView().recycler_view

    override fun getDynamicLayout(): DynamicLayout? = lazyDynamicLayout

    /**
     * Built once on first access; the empty text appears when there is no data, and tapping the
     * error state repeats the initial load.
     */
    private val lazyDynamicLayout: DynamicLayout? by lazy {
        DynamicLayout.wrap(this)
            .setEmptyText("暂无相关数据~")
            .setErrorClickListener { viewModel.fetchImportantStatistics(LoadMode.START) }
    }

    /**
     * Lazy because requireContext() works only once the fragment is attached.
     */
    private val adapter by lazy { StatisticsAdapter(requireContext()) }

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().recycler_view.apply {
            setPaddingRelative(10.dp, 10.dp, 10.dp, 10.dp)
            // Paging is off, so the whole list comes from a single fetch.
            setLoadMoreEnabled(false)
            RecyclerViewDividers.attachTo(targetView, 10.dp)
            setAdapter(this@ImportantManagerFragment.adapter)
        }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        getRefreshLayout()?.setOnRefreshListener { viewModel.fetchImportantStatistics(LoadMode.REFRESH) }
        // Each emission replaces the adapter's entire item list.
        viewModel.statistics.observe(this, Observer {
            adapter.setItems(it)
        })

        // The dialog opens with the target's own health-management content, and saving sends the
        // edited content together with that same target.
        adapter.onAnalyze {
            HealthManagerDialog(requireContext(), R.array.health_manager_tabs).apply {
                bind(it.getHealthManageContent())
                onSubmit("保存并发送") { content ->
                    viewModel.sendHealthManager(content, it)
                    true
                }
                show()
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // The fetch waits 200 ms and passes no load mode, so the view model's default mode
            // applies.
            delay(200)
            viewModel.fetchImportantStatistics()
        }
    }

    class StatisticsAdapter(context: Context) :
        SimpleRecyclerAdapter<Statistic>(context, R.layout.item_health_manager_statistics) {
        /**
         * Holds only one callback, so a later onAnalyze call replaces the earlier one; until one
         * is set, analyze taps do nothing.
         */
        private var analyzeAction: ((DiseaseTarget) -> Unit)? = null
        fun onAnalyze(action: (DiseaseTarget) -> Unit) {
            this.analyzeAction = action
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(
            holder: ItemViewHolder,
            item: Statistic,
            payloads: List<Any>
        ) {
            holder.itemView.apply {
                title_txv.setString(item.title + "健康管理")
                // The date line always shows today's date rather than a date from the item; the
                // highlight offsets 3 and 4 equal the lengths of the labels "时间：" and "总人数：".
                date_txv.text = ("时间：" + Date().format("yyyy年MM月dd日")).highlight(3,
                    color = Color.parseColor("#1f1f1f"))
                total_txv.text = ("总人数：" + item.total + "人").highlight(4,
                    color = Color.parseColor("#1f1f1f"))
                addChildrenToContainer(item.total, item.dataList, container)
            }
        }

        private fun addChildrenToContainer(
            total: Int,
            dataList: List<DiseaseTarget>,
            parent: LinearLayoutCompat
        ) {
            // Holders are recycled, so the old group views must be cleared or rows from the
            // previously bound item would remain.
            parent.removeAllViews()
            // Holds the last color index used, so color numbering continues across groups instead
            // of restarting in each one.
            var lastPosition = -1
            // groupBy keeps first-seen key order, so sorting first makes groups appear in order of
            // their smallest diseaseOrder1.
            dataList.sortedBy { it.diseaseOrder1 }.groupBy { it.diseaseState1 }.toList()
                .forEachIndexed { position, (first, second) ->
                    val view = layoutInflater.inflate(R.layout.item_disease_statistics,
                        parent,
                        false).apply {
                        // The label shows the state name, the summed count and its share of the
                        // card total. For example, sums 12 and 18 with a total of 200 give 30 and
                        // 30 / 200 * 100 = 15 before scale(1). A zero sum skips the division and
                        // shows 0.
                        children_title.setString("$first\n${second.sumBy { it.sum }}人(${(second.sumBy { it.sum })
                            .run { if (this == 0) 0F else (toFloat() / total * 100F).scale(1) }}%)")
                    }
                    // Each group starts one past the previous group's last color index, so the
                    // first group starts at 0.
                    lastPosition = addChildrenToChildrenContainer(total,
                        lastPosition + 1, second.sortedBy { it.diseaseOrder2 }, view.children_container)
                    parent.addView(view)
                }
        }

        /** Adds one row per target and returns the color offset used for the next group. */
        private fun addChildrenToChildrenContainer(
            total: Int,
            position: Int,
            dataList: List<DiseaseTarget>,
            parent: LinearLayoutCompat
        ): Int {
            parent.removeAllViews()
            dataList.forEachIndexed { index, item ->
                parent.addView(layoutInflater.inflate(R.layout.item_disease_statistics_child,
                    parent,
                    false)
                    .apply {
                        // The share is taken against the card total, not the group sum, so the
                        // rows of a group add up to the group's own share.
                        val progress =
                            if (item.sum == 0) 0F else (item.sum.toFloat() / total * 100F).scale(1)
                        status_txv.setString(item.diseaseState2)
                        ((progress_bar.progressDrawable as LayerDrawable).getDrawable(1) as ClipDrawable)
                            .tint(ColorProvider.color(position + index))
                        progress_bar.progress = progress.i
                        progress_txv.setString("${item.sum}人($progress%)")
                        // Rows with a zero share cannot be analyzed.
                        analyze_btn.isEnabled = progress > 0F
                        analyze_btn?.setOnClickListener {
                            analyzeAction?.invoke(item)
                        }
                    })
            }
            // Returns the color index of the last row: a start of 3 with 4 rows gives 6. An empty
            // list returns position - 1, so the next group reuses the same start index.
            return position + dataList.lastIndex
        }
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            9 -> {
                val target = event.getParcelable<DiseaseTarget>("update")
                // indexOf relies on DiseaseTarget equality to find the entry in the first item.
                // The lambda yields true only when a match is found and replaced; a null target or
                // no match leaves the list unchanged.
                adapter.updateItem(0) { adapter ->
                    adapter.dataList.indexOf(target).takeIf { it >= 0 }?.also { target?.let { it1 -> adapter.dataList[it] = it1 } } != null
                }
            }
        }
        // The event always goes on to the superclass, even after code 9 has been handled here.
        return super.dispatchViewModelEvent(event)
    }
}
