/*
 * Shows a supplier's sales orders as tabbed pages, one SalesOrderFragment per status label, with a
 * red count badge on each tab. Once the pager is built, getTip requests the counts. Its response
 * replaces listTip, posts a RefreshOsEvent for each tab label whose index eqx returns, and redraws
 * the badges. listTip is the shared state read by getTabView when tabs are created, by
 * changeTabSelect on each selection, and by refreshTab after a fetch. The two bus events trigger
 * the same fetch again.
 */
package com.elrivia.ui.productswhichis

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.TextView
import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.SalesOrderDigitalStatusBean
import com.elrivia.bean.event.DeliverySalesEvent
import com.elrivia.bean.event.RefreshOsEvent
import com.elrivia.bean.event.RosEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.fragment.SalesOrderFragment
import com.elrivia.utils.eqx
import com.elrivia.utils.showFragment
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.activity_management_sales_order.*
import okhttp3.Call

class ManagementSalesOrderActivity : KtBaseActivity(R.layout.activity_management_sales_order, true) {
    /**
     * Read from the launching intent in initView, with an empty string as the fallback; it goes to
     * every page, to the counts request and to the statistics screen.
     */
    private lateinit var supplierId: String // 供应商id
    val list = listOf<String>("待付款", "待分享", "待处理", "待发货", "已发货", "已完成")
    /**
     * Holds one badge count per tab and starts all zero; every badge method reads it by tab
     * position, so it needs an entry for each label in list.
     */
    private val listTip = arrayListOf<Int>(0, 0, 0, 0, 0, 0)//订单红点数量
    @SuppressLint("SetTextI18n")
    override fun initToolbar() {
        bar("销售订单管理", "销售统计") {
            val intent = Intent(this, SalesStatisticsActivity::class.java)
            intent.putExtra("supplierId", supplierId)
            startActivity(intent)
        }
    }

    override fun initView() {
        supplierId = intent.getStringExtra("supplierId") ?: ""
    }

    override fun lazyLoad() {
        // Each page is built from its label and the supplier id; the tab factory and selection
        // callback supply the custom badge views.
        showFragment(tabLayout, viewPager, supportFragmentManager, list, true, 1, { position ->
            getTabView(position)
        }, { tab ->
            changeTabSelect(tab)
        }) { position -> SalesOrderFragment.newInstance(list[position], supplierId) }
        // Runs after the tabs exist, because the response handler looks tabs up by index to update
        // their badges.
        getTip()
    }

    /**
     * 请求提示数量
     */
    private fun getTip() {
        // The filter is sent as one JSON string under the data key; map always holds two entries
        // here, so the check below always passes.
        val map = mutableMapOf<String, String>("type" to "1", "supplier_id" to supplierId)
        var maps = mutableMapOf<String, String>("action" to "my_order", "page" to "1", "pagesize" to "20")
        if (!map.isNullOrEmpty()) {
            val jsonStr = Gson().toJson(map)
            maps["data"] = jsonStr
        }
        // Request keys are copied over the common parameters, so action, page, pagesize and data
        // replace any base values with the same names.
        var paramsMap = MapUtils.getMap(this@ManagementSalesOrderActivity)
        for (param in maps.entries) {
            paramsMap[param.key] = param.value
        }
        Log.v("devlog", "map  = ${Gson().toJson(paramsMap)}")
        var builder = OkHttpUtils.post()
        for (param in paramsMap.entries) {
            builder.addParams(param.key, param.value)
        }
        builder
                .url("http://www.sales-api.example/api/jkb.php?")
                .build()
                .execute(object : StringCallback() {
                    // Network failures are ignored, which leaves the previous badges in place.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onResponse(response: String?, id: Int) {
                        Log.v("devlog", "response = " + response)
                        var data: SalesOrderDigitalStatusBean? = null
                        // Malformed JSON leaves data null, so nothing below runs.
                        try {
                            data = Gson().fromJson(response, SalesOrderDigitalStatusBean::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        data?.let {
                            var list = it.getList()
                            val eqList = eqx(listTip, list)
                            // Events, stored counts and the redraw happen only when eqx returns at
                            // least one index; for example, index 3 posts a RefreshOsEvent
                            // carrying the fourth label.
                            if (eqList.isNotEmpty()) {
                                eqList.forEach {
                                    EventBus.getDefault().post(RefreshOsEvent(this@ManagementSalesOrderActivity.list[it]))
                                }
                                listTip.clear()
                                listTip.addAll(list)
                                refreshTab()
                            }
                        }
                    }
                })
    }

    //刷新角标
    private fun refreshTab() {
        val size = list.size
        for (item in 0 until size) {
            val tabAt = tabLayout.getTabAt(item)
            val tip = tabAt?.customView?.findViewById<TextView>(R.id.tip)

            // Counts below one, including zero, hide the badge; a count of 3 shows the text 3.
            if (listTip[item] < 1) {
                tip?.visibility = View.GONE
            } else {
                tip?.visibility = View.VISIBLE
                tip?.text = listTip[item].toString()
            }
        }
    }

    private fun changeTabSelect(it: TabLayout.Tab?) {
        // A null tab is treated as the first tab.
        var i = it?.position ?: 0
        for (item in 0 until tabLayout.tabCount) {
            val tabAt = tabLayout.getTabAt(item)
            val customView = tabAt?.customView
            val textView = customView?.findViewById<TextView>(R.id.txt)
            val tip = customView?.findViewById<TextView>(R.id.tip)
            if (listTip[item] < 1) {
                tip?.visibility = View.GONE
            } else {
                tip?.visibility = View.VISIBLE
                tip?.text = listTip[item].toString()
            }

            // Only the selected tab gets the theme color; the rest turn gray.
            if (item == i) {
                textView?.setTextColor(ContextCompat.getColor(this, R.color.them_color))
            } else {
                textView?.setTextColor(Color.GRAY)
            }

        }

    }

    @SuppressLint("SetTextI18n")
    private fun getTabView(position: Int): View? {
        val view = layoutInflater.inflate(R.layout.tab_view_management_sales_order_view, null)
        val textView = view.findViewById<TextView>(R.id.txt)
        val tip = view.findViewById<TextView>(R.id.tip)
        textView.text = list[position]
        // New tab views use the counts held at that moment; before any response all counts are
        // zero, so badges start hidden.
        if (listTip[position] < 1) {
            tip?.visibility = View.GONE
        } else {
            tip?.visibility = View.VISIBLE
            tip?.text = listTip[position].toString()
        }
        // Position 0 starts highlighted, matching changeTabSelect's choice for a null tab.
        if (position == 0) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.them_color))
        } else {
            textView.setTextColor(Color.GRAY)
        }
        return view
    }

    /**
     * Both subscriptions refetch the counts on the main thread when a DeliverySalesEvent or
     * RosEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(deliverySalesEvent: DeliverySalesEvent) {
        getTip()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(delivery: RosEvent) {
        getTip()
    }

}
