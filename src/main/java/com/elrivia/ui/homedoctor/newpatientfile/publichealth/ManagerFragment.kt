/*
 * Shows a refreshable list of disease statistics, one row per DiseaseTarget, each with a progress
 * bar for its share of the overall total. onPrepared starts the first fetch through
 * PublicHealthModel, and the observed statistics LiveData fills the header texts and the adapter.
 * Pull-to-refresh, the error view's retry and the "update_statistic_list" bus message all fetch
 * again. A row's analyze button opens an activity or a HealthManagerDialog chosen by jumpType, and
 * an event with what 9 swaps in an updated row.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.widget.ProgressBar

import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.I
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.scale
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.tint
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.R
import com.elrivia.ui.dialog.HealthManagerDialog
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

import java.util.Date

class ManagerFragment : NiceViewModelFragment<PublicHealthModel>(R.layout.fragment_health_manager_v2) {

    override val viewModel: PublicHealthModel by viewModels()

    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val statisticsAdapter by lazy { StatisticsAdapter(requireContext()) }

    /**
     * Looked up on every call, so these overrides only work after the view exists.
     */
    override fun getRefreshLayout(): RefreshRecyclerLayout? {
        return requireView().findViewById(R.id.recycler_view)
    }

    override fun getDynamicLayout(): DynamicLayout? {
        return requireView().findViewById(R.id.dynamic_layout)
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view).setAdapter(statisticsAdapter)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindEvent(savedInstanceState: Bundle?) {
        // Retry uses fetchByType's default load mode, while pull-to-refresh passes
        // LoadMode.REFRESH.
        requireView().findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.fetchByType()
        }
        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)?.setOnRefreshListener { viewModel.fetchByType(LoadMode.REFRESH) }
        // Fires only for analyze_btn, the one view registered in onViewHolderCreated.
        // holder.layoutPosition indexes the adapter's items.
        statisticsAdapter.onItemChildClick { adapter, holder, _ ->
            val target = adapter[holder.layoutPosition]
            // jumpType 1 sends only the title, 2 and 3 open BaseManagerActivity with type 5 or 6,
            // and any other value falls through to the dialog.
            when (target.jumpType) {
                //重点人群
                1 -> {
                    startActivity(Intent(context, ImportantManagerActivity::class.java).apply {
                        putExtras(toBundle("title" to target.diseaseTitle))
                    })
                }
                2 -> {
                    startActivity(Intent(context, BaseManagerActivity::class.java).apply {
                        putExtras(toBundle("type" to 5, "title" to target.diseaseTitle))
                    })
                }
                3 -> {
                    startActivity(Intent(context, BaseManagerActivity::class.java).apply {
                        putExtras(toBundle("type" to 6, "title" to target.diseaseTitle))
                    })

                }

                else -> {
                    // The dialog is prefilled with the target's current content. On submit, the
                    // entered content is passed to sendHealthManager along with the same target,
                    // and the lambda returns true.
                    val tab = HealthManagerDialog(requireContext(), R.array.health_manager_tabs)
                    tab.bind(target.getHealthManageContent())
                    tab.onSubmit("保存并发送") {
                        viewModel.sendHealthManager(it, target)
                        true
                    }
                    tab.show()
                }
            }
        }
        // A click anywhere on the row is handed to the item's own doAction.
        statisticsAdapter.onItemClick { adapter, holder ->
            adapter[holder.layoutPosition].doAction(requireContext())
        }
        viewModel.statistics.observe(this) {
            // Only the first element is used. A null or empty emission leaves the header and list
            // unchanged.
            it?.firstOrNull()?.let { statistics ->
                requireView().findViewById<AppCompatTextView>(R.id.date_text).text = ("时间：" + Date().format("yyyy年MM月dd日")).highlight(3, color = Color.BLACK)
                requireView().findViewById<AppCompatTextView>(R.id.total_text).text = "总人数：${statistics.total}"
                // Set before setItems so that rows bound by the new items divide by the new total.
                statisticsAdapter.total = statistics.total
                statisticsAdapter.setItems(statistics.dataList)
            }
        }
        // Lets other screens trigger a refresh of this list by posting to this bus key.
        simpleLiveBus("update_statistic_list").observe(this, SimpleObserver{
            viewModel.fetchByType(LoadMode.REFRESH)
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.fetchByType()
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        if (event.what == 9){
            // With no "update" parcelable it returns false without reaching super. A matched item
            // is replaced only if DiseaseTarget's equals matches the incoming copy.
            val target = event.getParcelable<DiseaseTarget>("update") ?: return false
            statisticsAdapter.replaceItem (target) { it == target }
        }
        return super.dispatchViewModelEvent(event)
    }

    private class StatisticsAdapter(context: Context) : SimpleRecyclerAdapter<DiseaseTarget>(context, R.layout.item_disease_statistics_child) {
        /**
         * A single denominator shared by every row. It is 0 until the first statistics arrive.
         */
        var total = 0

        override fun onViewHolderCreated(holder: ItemViewHolder) {
            holder.addOnClickListener(holder.itemView.findViewById<AppCompatButton>(R.id.analyze_btn))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, item: DiseaseTarget, payloads: List<Any>) {
            val itemView = holder.itemView
            itemView.findViewById<AppCompatTextView>(R.id.status_txv).setString(item.diseaseTitle)
            // The zero checks avoid dividing by zero. For example, sum 25 and total 200 give 12.5,
            // which the label shows through scale(1).
            val progress = if (total == 0 || item.sum == 0) 0F else (item.sum.toFloat() / total.toFloat()) * 100
            itemView.findViewById<ProgressBar>(R.id.progress_bar).progress = progress.I
            itemView.findViewById<AppCompatTextView>(R.id.progress_txv).setString("${item.sum}人(${progress.scale(1)}%)")
            // Assumes layer 1 of the progress drawable is a ClipDrawable. Any other layer type
            // makes this cast throw.
            val layerDrawable = itemView.findViewById<ProgressBar>(R.id.progress_bar).progressDrawable as LayerDrawable
            val progressDrawable = layerDrawable.getDrawable(1) as ClipDrawable
            // The colour depends on the row's position, not on the disease.
            progressDrawable.tint(ColorProvider.color(holder.layoutPosition))
            // Rows with a zero share, including every row while total is 0, cannot be analyzed.
            itemView.findViewById<AppCompatButton>(R.id.analyze_btn).isEnabled = progress > 0
        }
    }
}
