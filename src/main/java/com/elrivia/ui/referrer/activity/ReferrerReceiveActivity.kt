/*
 * Shows referrer records in a refreshable list under three tabs, with data from
 * ReferrerReceiveModel. onPrepared starts loading, and selecting a tab asks the view model for the
 * matching state. Record updates are dispatched to the adapter, and count triples relabel the
 * tabs. Event 9 removes one record from the list.
 */
package com.elrivia.ui.referrer.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.referrer.bean.ReferrerRecord
import com.elrivia.ui.referrer.model.ReferrerReceiveModel
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.activity_referrer_receive.*

class ReferrerReceiveActivity : NiceViewModelActivity<ReferrerReceiveModel>(R.layout.activity_referrer_receive) {
    override val viewModel: ReferrerReceiveModel by viewModels()
    override fun getDynamicLayout(): DynamicLayout? = lazyDynamicLayout

    // Building this wrapper reads adapter, so the adapter is created first. On an error click it
    // retries by calling start again.
    private val lazyDynamicLayout: DynamicLayout? by lazy {
        DynamicLayout.wrap(refresh_recycler_layout)
            .setErrorClickListener(View.OnClickListener { viewModel.start() })
            .attachTo(adapter)
    }
    override fun getRefreshLayout(): RefreshRecyclerLayout? = refresh_recycler_layout
    private val adapter by lazy { viewModel.getAdapter(refresh_recycler_layout) }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        tab_layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // The state number is the tab position plus one: tab 0 gives 1 and tab 2 gives
                    // 3.
                    viewModel.onStateChanged(tab.position + 1)
                }
            }

        })
        viewModel.observeRecords(this) { it.dispatchTo(adapter) }
        viewModel.observeNumbers(this) {
            // Only indices 0 to 2 are relabelled, with the triple's first, second and third
            // counts. Any further tabs keep their text.
            for (i in 0 until tab_layout.tabCount) {
                val tab = tab_layout.getTabAt(i)
                when (i) {
                    0 -> {
                        tab?.text = "待处理记录(${it.first})"
                    }
                    1 -> {
                        tab?.text = "已购买记录(${it.second})"
                    }
                    2 -> {
                        tab?.text = "不购买记录(${it.third})"
                    }
                }
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            9 -> {
                // If the event carries no "item" parcelable, nothing is removed.
                val item = event.getParcelable<ReferrerRecord>("item")
                if (item != null) {
                    adapter.removeItem(item)
                }
            }
        }
    }

}
