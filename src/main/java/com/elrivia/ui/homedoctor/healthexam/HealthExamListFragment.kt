/*
 * Lists a record file's health exams in a refreshable, pageable recycler and opens
 * HealthExamDetailTabActivity for a tapped row with that exam's id and the record file. The view
 * model's fetch fills dataList, and the observer hands each non-null value to the adapter.
 * Pull-to-refresh calls fetch with its defaults, while load-more passes resetPage = false. A post
 * on the update_health_exam_list bus also fetches again, and each resume calls refreshOnResume.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.ui.R
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import dao.RecordFileBean

/**
 * 体检库：一份档案的体检记录，点击进入该次体检（初检与复检）
 */
class HealthExamListFragment : NiceViewModelFragment<HealthExamListModel>(R.layout.fragment_health_exam_list) {

    override val viewModel: HealthExamListModel by viewModels()

    /**
     * Created lazily because requireContext only works once the fragment is attached.
     */
    private val adapter by lazy { ExamsAdapter(requireContext()) }

    /**
     * Null while the fragment has no view.
     */
    override fun getRefreshLayout(): RefreshRecyclerLayout? = view?.findViewById(R.id.recycler_view)

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view).setAdapter(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        val layout = requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
        layout.setOnRefreshListener { viewModel.fetch() }
        layout.setOnLoadMoreListener { viewModel.fetch(resetPage = false) }
        adapter.onItemClick { adapter, holder ->
            val item = adapter[holder.layoutPosition]
            startActivity(Intent(context, HealthExamDetailTabActivity::class.java).apply {
                putExtras(toBundle("id" to item.id, "record_file" to viewModel.recordFile))
            })
        }
        viewModel.dataList.observe(this, Observer { it?.dispatchTo(adapter) })
        // A saved exam asks for the list again.
        simpleLiveBus("update_health_exam_list").observe(this, SimpleObserver { viewModel.fetch() })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // Unlike refresh and load-more, this first load passes withProgress = true.
        viewModel.fetch(withProgress = true)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshOnResume()
    }

    private class ExamsAdapter(context: Context) : SimpleRecyclerAdapter<HealthExamItemV2>(context, R.layout.item_health_exam_list) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: HealthExamItemV2, payloads: List<Any>) {
            holder.itemView.findViewById<TextView>(R.id.exam_name_text).setString(item.name)
            holder.itemView.findViewById<TextView>(R.id.exam_time_text).setString(item.examTime)
            holder.itemView.findViewById<TextView>(R.id.exam_mechanism_text).setString(item.mechanism)
            // A nonzero status means the exam was sent to the patient.
            holder.itemView.findViewById<TextView>(R.id.exam_status_text).setString(if (item.status != 0) "已发送" else "未发送")
        }
    }

    companion object {
        /**
         * The list of the exams of recordFile ("record_file", which HealthExamListModel reads).
         */
        @JvmStatic
        fun newInstance(recordFile: RecordFileBean?): HealthExamListFragment = HealthExamListFragment().apply {
            // Stored under record_file; a null record file is stored as null.
            arguments = Bundle().apply { putParcelable("record_file", recordFile) }
        }
    }
}
