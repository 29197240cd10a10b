/*
 * Shows a patient's health exam records as a refreshable, paged list and handles the per-row
 * actions: adding a result, toggling a manager row, and sending an item. The view model's records
 * LiveData feeds the adapter: page 1 replaces the list and later pages are appended.
 * Pull-to-refresh, load-more and every onResume call viewModel.fetch, and its callback closes the
 * matching refresh, load-more or progress indicator. Sending goes through viewModel.send, and
 * error code 6 opens the patient list for a result. When onActivityResult gets request code 9 with
 * a JKBPatient, it passes that patient to viewModel.sendTo.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.widget.LinearLayout

import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.base.better.kotlin.helper.dismissProgress
import com.elrivia.base.better.kotlin.helper.errorCode
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.showProgress
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.bean.JKBPatient
import com.elrivia.bean.kentity.HealthExamItem
import com.elrivia.bean.kentity.HealthExamManagerItem
import com.elrivia.bean.kentity.HealthExamTable
import com.elrivia.ui.R
import com.elrivia.ui.account.patients.JKBPatientsActivity
import com.elrivia.ui.homedoctor.healthproject.AddProjectResultActivity
import com.elrivia.ui.homedoctor.healthproject.HealthProjectsActivity
import com.elrivia.utils.byme.bindEmptyView
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import dao.RecordFileBean

class HealthExamRecordsFragmentB : NiceFragment(R.layout.fragment_health_exam_records_b), ViewModelOwner<HealthExamRecordsModelB> {
    companion object {
        @JvmStatic
        fun newInstance(data: RecordFileBean): HealthExamRecordsFragmentB = HealthExamRecordsFragmentB().apply {
            // The RecordFileBean goes into the arguments under KEY_DATA, and Android keeps
            // fragment arguments when it re-creates the fragment.
            val bundle = Bundle()
            bundle.putParcelable("KEY_DATA", data)
            arguments = bundle
        }
    }

    /**
     * The adapter is lazy because requireContext only works once the fragment is attached. View
     * types 0 to 3 each map to a delegate, and types 1 and 2 share one delegate class with
     * different layouts.
     */
    private val adapter by lazy {
        CommonRecyclerAdapter<MultipleItem>(requireContext()).apply {
            addItemViewDelegate(0, Adapters.HealthExamHeaderDelegate(requireContext()))
            addItemViewDelegate(1, Adapters.HealthExamItemContentDelegate(requireContext(),
                    R.layout.item_health_exam_content))
            addItemViewDelegate(2, Adapters.HealthExamItemContentDelegate(requireContext(),
                    R.layout.item_health_exam_footer))
            addItemViewDelegate(3, Adapters.HealthExamManagerDelegate(requireContext()))
        }
    }

    override val viewModel: HealthExamRecordsModelB by viewModels()
    override fun onBindView(savedInstanceState: Bundle?) {
        // The view is looked up again by id each time it is needed, so these lookups require the
        // fragment's view to exist.
        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view).setAdapter(adapter)
        requireView().findViewById<AppCompatTextView>(R.id.empty_view_text).setString(
                "该患者还没有添加体检项目，快去添加吧~")
        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
                .bindEmptyView(requireView().findViewById<LinearLayout>(R.id.empty_view))
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // The empty-state button opens the project list and passes the current record file along,
        // so projects can be added to this record.
        requireView().findViewById<AppCompatButton>(R.id.empty_view_go)?.apply {
            setOnClickListener {
                startActivity(Intent(this@HealthExamRecordsFragmentB.context, HealthProjectsActivity::class.java).apply {
                    putExtra(RecordFileBean::class.java.simpleName, viewModel.recordFile)
                })
            }
        }
        // Each branch casts the item at the clicked position to the type its button belongs to, so
        // the button ids must only appear on rows of that type.
        adapter.onItemChildClick { adapter, holder, view ->
            when (view.id) {
                R.id.health_exam_item_add_result -> {
                    val child = adapter[holder.adapterPosition] as HealthExamTable
                    startActivity(Intent(context, AddProjectResultActivity::class.java).apply {
                        putExtra(HealthExamTable::class.java.simpleName, child)
                        putExtra(RecordFileBean::class.java.simpleName, viewModel.recordFile)
                    })
                }
                R.id.health_exam_item_health_manager -> {
                    val child = adapter[holder.adapterPosition] as HealthExamTable
                    // A second tap toggles the row off: containsItem is asked about a newly built
                    // HealthExamManagerItem for the same table, and a match is removed.
                    val item = HealthExamManagerItem(child)
                    if (adapter.containsItem(item)) {
                        adapter.removeItem(item)
                    } else {
                        // Insert the manager row right after the table's children
                        val indexOf = holder.adapterPosition + child.childCount + 1
                        // For example, with the table at position 4 and childCount 3, its children
                        // fill positions 5 to 7, so the manager row goes in at 8.
                        adapter.addItem(indexOf, item)
                        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
                                .smoothScrollToPosition(indexOf)
                    }
                }
                R.id.health_exam_item_send -> {
                    val child = adapter[holder.adapterPosition] as HealthExamItem
                    // The progress dialog is dismissed through the callback given to send, and the
                    // outcome arrives through the sendResult observer.
                    viewModel.send(child) { dismissProgress() }
                    showProgress()
                }
            }
        }
        // Refresh ignores the callback's value and just stops the refresh animation. Load-more
        // passes success on, so finishLoadMore can tell whether the load failed.
        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)?.setOnRefreshListener(OnRefreshListener {
            viewModel.fetch {
                requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
                        .finishRefresh()
            }
        })
        requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)?.setOnLoadMoreListener(OnLoadMoreListener {
            viewModel.fetch { success ->
                requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
                        .finishLoadMore(success)
            }
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.records.observe(this, Observer {
            it?.onSuccess {
                // A page of 1 means a fresh load, so the list is replaced. Otherwise the data is
                // appended, and a null page is skipped.
                if (it.page == 1) {
                    adapter.setItems(it.data)
                } else it.data?.let { items ->
                    adapter.addItems(items)
                }
            }?.onFailure { throwable -> toast(throwable.errorMessage ?: "加载失败") }
        })
        viewModel.sendResult.observe(this, Observer {
            it?.onSuccess { item ->
                toast("发送成功")
                // The item returned on success is handed back to the adapter so its row is
                // redrawn.
                adapter.updateItem(item, 0)
            }?.onFailure { throwable ->
                if (throwable.errorCode == 6) {
                    JKBPatientsActivity.startForResult(this)
                } else toast(throwable.errorMessage ?: "发送失败")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, such as when the picker is closed without a choice, sends nothing and
        // shows no progress.
        if (requestCode == 9 && data != null) {
            (data.getSerializableExtra("KEY_RESULT_DATA") as JKBPatient?)?.let {
                viewModel.sendTo(it) { dismissProgress() }
                showProgress()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the list after returning from the project or result
        // screens opened above.
        viewModel.fetch { dismissProgress() }
        showProgress()
    }
}
