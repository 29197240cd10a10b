/*
 * Shows a pageable, searchable list of members that can be multi-selected and added to the group
 * after a confirmation dialog. User actions such as swiping, searching, retrying after an error
 * and confirming the add go to the view model. The view model's members LiveData is dispatched
 * into the adapter. Event 100 from the view model marks the listed usernames as joined. The
 * select-all checkbox and the adapter's selection stay in step through the checkedChangedFromUser
 * flag. onPrepared starts the first load.
 */
package com.elrivia.ui.consulting.im.view.group.addmembers

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.group.GroupMember
import com.elrivia.ui.consulting.im.view.group.GroupMembersAdapter
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_add_group_members.*

/**
 * 往环信群组里添加成员
 */
class AddGroupMembersFragment : NiceViewModelFragment<AddGroupMembersModel>(
    R.layout.fragment_add_group_members) {

    override val viewModel by viewModels<AddGroupMembersModel>()

    override fun getRefreshLayout(): RefreshRecyclerLayout?
        = refresh_recycler_layout

    override fun getDynamicLayout(): DynamicLayout?
        = dynamic_layout

    // Created lazily on first access, so it needs the fragment to be attached to a context.
    internal val adapter by lazy {
        GroupMembersAdapter(requireContext(), 3)
    }

    //true 表示是用户直接触发
    private var checkedChangedFromUser = true


    override fun onBindView(savedInstanceState: Bundle?) {
        refresh_recycler_layout.setAdapter(adapter)
        dynamic_layout.attachTo(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        getRefreshLayout()?.setOnSwipeListener(object: RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadMembers(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMembers(LoadMode.LOADMORE)
            }
        })

        dynamic_layout.setErrorClickListener(View.OnClickListener {
            viewModel.start()
        })

        // Search words are updated for the adapter on every keystroke. Keywords only reach the
        // view model here when the query is cleared; non-blank text waits for submit.
        search_view.onQueryTextChanged {
            adapter.searchWords = it
            if (it.isNullOrBlank()) {
                viewModel.onKeywordsChanged(null)
            }
        }

        search_view.onQueryTextSubmitted {
            viewModel.onKeywordsChanged(it)
        }

        checker_select_all?.setOnCheckedChangeListener { it, isChecked ->
            if (!checkedChangedFromUser) {
                checkedChangedFromUser = true
                return@setOnCheckedChangeListener
            }
            // Checking select-all on an empty list is reverted. The revert calls this listener
            // again with false, which only clears an empty selection.
            if (isChecked && adapter.isEmpty()) {
                it.isChecked = false
            } else {
                adapter.setSelectedAll(isChecked)
            }
        }

        btn_cancel_select_all?.setOnClickListener {
            // Unchecking the box fires its listener, which clears the selection. Otherwise the
            // selection is cleared directly.
            if (checker_select_all.isChecked) {
                checker_select_all.isChecked = false
            } else {
                adapter.setSelectedAll(false)
            }
        }

        btn_add_group_members?.setOnClickListener { _ ->
            val selectedMembers = adapter.selectedMembers
            if (selectedMembers.isEmpty()) {
                toast("请先选择要添加的会员")
                return@setOnClickListener
            }

            alert {
                setTitle("提示")
                message = "是否确认把所选的会员加入此群？"
                negativeButton(android.R.string.no, null)
                positiveButton(android.R.string.ok) {
                    // The selection captured when the button was clicked is what gets added, even
                    // if it changes while the dialog is open.
                    viewModel.addToGroup(selectedMembers)
                }
            }
        }

        adapter.onItemClick { _, _ ->
            //解决联动问题
            if (checker_select_all.isChecked != adapter.isSelectedAll) {
                checkedChangedFromUser = false
                checker_select_all.isChecked = adapter.isSelectedAll
            }
        }

        viewModel.members.observe(this, Observer<PagedList<GroupMember>> {
            // A null list value is ignored.
            it?.dispatchTo(adapter)
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun onViewModelEvent(event: Event) {
        when(event.what) {
            //添加成功
            100 -> {
                val usernameStr = event.getString("usernames")
                // A value such as "a,b" becomes [a, b]. Members whose easeMobAccount is in that
                // list get isJoin = 1, and the lambda returns true only for them.
                val usernames = usernameStr?.split(",")

                usernames?.let {
                    adapter.updateItems { member ->
                        val isJoined = it.contains(member.easeMobAccount)
                        if (isJoined) {
                            member.isJoin = 1
                        }
                        isJoined
                    }
                }
            }
        }
    }
}
