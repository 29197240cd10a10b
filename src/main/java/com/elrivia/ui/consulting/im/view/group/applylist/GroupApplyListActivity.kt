/*
 * Shows GroupMember rows fed by the view model's members LiveData, using an adapter that the view
 * model builds around the refresh layout. viewModel.start() loads the list from onPrepared and
 * again when the error view is clicked, and event 100 removes one member without reloading.
 */
package com.elrivia.ui.consulting.im.view.group.applylist

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.group.GroupMember
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.activity_group_apply_list.*

/**
 * 副标题： 群申请列表activity
 *
 */
class GroupApplyListActivity : NiceViewModelActivity<GroupApplyListModel>(R.layout.activity_group_apply_list) {
    override val viewModel: GroupApplyListModel by viewModels()

    override fun getDynamicLayout(): DynamicLayout
        = dynamic_layout

    override fun getRefreshLayout(): RefreshRecyclerLayout
        = refresh_recycler_layout

    // Lazy because the synthetic refresh_recycler_layout view only exists once the layout is
    // inflated; its first use is in onBindEvent.
    private val adapter: GroupApplyListAdapter by lazy { viewModel.getAdapter(refresh_recycler_layout) }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        dynamic_layout.attachTo(adapter)
        dynamic_layout.setErrorClickListener {
            // A retry repeats the same call as the initial load.
            viewModel.start()
        }
        // The activity is the lifecycle owner, so list updates stop once it is destroyed.
        viewModel.members.observe(this, Observer {
            adapter.setItems(it)
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            // an application was handled, drop it from the list
            100 -> {
                // A missing or null "item" extra is ignored.
                event.getLargeExtra<GroupMember>("item")?.also { member ->
                    adapter.removeItem(member)
                }
            }
        }
    }
}
