/*
 * Runs a two-mode screen: tab 0 shows a send form, and every other tab hides it and shows a record
 * list wrapped in a dynamic layout for empty and error states. The confirm button passes the eight
 * form fields to the view model's send. Selecting a non-zero tab hands its position to
 * onStateChanged. The activity observes records, which it dispatches to the adapter, and a numbers
 * triple, which it writes into the titles of tabs 1 to 3. Event code 9 clears the form.
 */
package com.elrivia.ui.referrer.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.referrer.model.ReferrerSendModel
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.activity_referrer_send.*

class ReferrerSendActivity : NiceViewModelActivity<ReferrerSendModel>(R.layout.activity_referrer_send) {

    override val viewModel: ReferrerSendModel by viewModels()

    /**
     * 空布局
     */
    override fun getDynamicLayout(): DynamicLayout? = lazyDynamicLayout

    // Created on first access, which also creates the adapter it attaches to. An error click
    // reloads records. It starts hidden so that only the form shows until a non-zero tab is
    // selected.
    private val lazyDynamicLayout: DynamicLayout? by lazy {
        val layout = DynamicLayout.wrap(findViewById<RefreshRecyclerLayout>(R.id.recycler_layout))
                .setEmptyText("还没有发送记录~")
                .setErrorClickListener { viewModel.loadRecords() }
                .attachTo(adapter)
        layout.setVisible(false)
        layout
    }

    // Built by the view model from the recycler layout and shared by the dynamic layout and the
    // records observer.
    private val adapter by lazy { viewModel.getAdapter(recycler_layout) }

    override fun getRefreshLayout() = recycler_layout

    override fun onBindEvent(savedInstanceState: Bundle?) {
        btn_confirm?.setOnClickListener {
            viewModel.send(
                    edit_username.getString(),
                    edit_phone.getString(),
                    edit_address.getString(),
                    edit_product_name.getString(),
                    edit_product_spef.getString(),
                    edit_product_model.getString(),
                    edit_product_count.getString(),
                    edit_other.getString()
            )
        }
        //Tab被选择的时候
        tab_layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            // Reselecting a tab does nothing because onTabReselected is empty, so onStateChanged
            // is not called again for the same position.
            override fun onTabSelected(position: TabLayout.Tab?) {
                // A null tab is ignored.
                position ?: return
                if (position.position == 0) {
                    send_layout.setVisible(true)
                    lazyDynamicLayout.setVisible(false)
                } else {
                    send_layout.setVisible(false)
                    lazyDynamicLayout.setVisible(true)
                    viewModel.onStateChanged(position.position)
                }
            }
        })
        //记录列表数据分发给适配器
        viewModel.observeRecords(this) {
            it.dispatchTo(adapter)
        }
        viewModel.observeNumbers(this) {
            // first, second and third map to tabs 1, 2 and 3, so (2, 5, 0) gives "待购买记录(2)". Tab 0
            // and any index above 3 keep their text.
            for (index in 0 until tab_layout.tabCount) {
                val tab = tab_layout.getTabAt(index) ?: continue
                when (index) {
                    1 -> {
                        tab.text = "待购买记录(${it.first})"
                    }
                    2 -> {
                        tab.text = "已购买记录(${it.second})"
                    }
                    3 -> {
                        tab.text = "不购买记录(${it.third})"
                    }
                }
            }
        }
    }

    // Loads records once before any tab switch.
    override fun onPrepared(savedInstanceState: Bundle?) {
        //获取当前状态下的数据
        viewModel.loadRecords()
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            // Resets all eight fields that send reads.
            9 -> {
                //清空所有数据
                edit_username.setString(null)
                edit_phone.setString(null)
                edit_address.setString(null)
                edit_product_name.setString(null)
                edit_product_spef.setString(null)
                edit_product_model.setString(null)
                edit_product_count.setString(null)
                edit_other.setString(null)
            }
        }
    }
}
