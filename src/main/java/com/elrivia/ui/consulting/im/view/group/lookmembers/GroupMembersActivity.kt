/*
 * Shows a group's member list in a refreshable list fed by GroupMembersModel, with a search field
 * that filters the adapter and a dialog that confirms handing group ownership to a member whose
 * child view is clicked. The view model's title and members LiveData drive the title bar and the
 * adapter, and its start call in onPrepared begins loading. When the model's type is 1, a bottom
 * bar adds multi-select deletion, kept in step with a select-all checkbox through a shared flag. A
 * view model event with code 100 removes the deleted usernames and rewrites the count shown in the
 * title.
 */
package com.elrivia.ui.consulting.im.view.group.lookmembers

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.group.GroupMembersAdapter
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.activity_group_members.*

class GroupMembersActivity() :
        NiceViewModelActivity<GroupMembersModel>(R.layout.activity_group_members) {

    override val viewModel: GroupMembersModel by viewModels()

    // Lazy, so the adapter is built on first use, after the view model is available, and reads the
    // model's type only once.
    private val adapter: GroupMembersAdapter by lazy { GroupMembersAdapter(this, viewModel.type) }

    override fun getDynamicLayout(): DynamicLayout?
        = findViewById(R.id.dynamic_layout)

    override fun getRefreshLayout(): RefreshRecyclerLayout?
        = findViewById(R.id.refresh_recycler_layout)

    override fun onBindView(savedInstanceState: Bundle?) {
        refresh_recycler_layout.setAdapter(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        dynamic_layout.apply {
            attachTo(adapter)
            // Retrying after an error loads with LoadMode.START, while pull-to-refresh uses
            // REFRESH.
            setErrorClickListener { viewModel.loadData(LoadMode.START) }
        }

        refresh_recycler_layout?.setOnRefreshListener { viewModel.loadData(LoadMode.REFRESH) }

        search_view.apply {
            // Clearing the query resets the filter right away, but non-empty text filters only
            // when submitted.
            onQueryTextChanged { if (it.isNullOrBlank()) adapter.filter.filter(null) }
            onQueryTextSubmitted { adapter.filter.filter(it) }
        }

        adapter.onItemChildClick { adp, holder, _ ->
            val member = adp.get(holder.layoutPosition)
            alert {
                setTitle("提示")
                setMessage("是否确认把管理员移交给${member.realname}？")
                negativeButton(android.R.string.no, null)
                positiveButton(android.R.string.ok) {
                    viewModel.changeGroupOwner(member.easeMobAccount)
                }
            }
        }

        title_bar.apply {
            viewModel.title.observe(this@GroupMembersActivity, Observer {
                setTitle(it)
            })
        }

        viewModel.members.observe(this@GroupMembersActivity, Observer {
            adapter.submitList(it)
        })

        // type 1 opens the list in edit mode (select and delete members)
        if (viewModel.type == 1) {
            initIfEditMode()
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    // false while the select-all checker is changed from code, so its listener skips that change
    private var checkedChangedFromUser = true

    private fun initIfEditMode() {
        bottom_bar.setVisible(true)

        checker_select_all?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!checkedChangedFromUser) {
                // A change made from code only consumes the flag, so the next change counts as the
                // user's again and the adapter is left alone.
                checkedChangedFromUser = true
            } else {
                if (isChecked && adapter.isEmpty) {
                    // Checking select-all with no items is undone; that uncheck re-enters this
                    // listener with the flag still true and calls setSelectedAll(false).
                    buttonView.isChecked = false
                } else {
                    adapter.setSelectedAll(isChecked)
                }
            }
        }

        btn_cancel_select_all?.setOnClickListener {
            val checker = checker_select_all
            // Unchecking runs the checker's listener, which clears the adapter's selection; if the
            // checker is already unchecked, the selection is cleared directly.
            if (checker.isChecked) checker.isChecked = false else adapter.setSelectedAll(false)
        }

        btn_delete_group_members?.setOnClickListener {
            val members = adapter.selectedMembers
            // The selection is read before the dialog opens, so the confirm button deletes the
            // members selected at that moment.
            if (members.isEmpty()) {
                toast("请先选择要删除的会员")
            } else {
                alert {
                    setTitle("提示")
                    setMessage("是否确认删除所选会员？")
                    negativeButton(android.R.string.no, null)
                    positiveButton(android.R.string.ok) {
                        viewModel.deleteGroupMembers(members)
                    }
                }
            }
        }

        adapter.onItemClick { _, _ ->
            if (checker_select_all.isChecked != adapter.isSelectedAll) {
                checkedChangedFromUser = false
                checker_select_all.isChecked = adapter.isSelectedAll
            }
        }
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            100 -> {
                val usernames: List<String> =
                        event.getLargeExtra("usernames") ?: return
                adapter.removeItem { usernames.contains(it.easeMobAccount) }
                // Every parenthesised number in the title becomes the new item count, so "Group
                // (12)" turns into "Group (10)" after two removals; a title without one stays
                // unchanged.
                title_bar.title =
                        title_bar.title?.replace(
                                "\\([0-9]+\\)".toRegex(),
                                "(${adapter.itemCount})"
                        )
            }
        }
    }

}
