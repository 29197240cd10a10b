/*
 * Lists one supplier's orders with a fixed order status, one page at a time, and relays the
 * summary totals that come back with each page over EventBus. newInstance stores the supplier id
 * in the arguments, and getArg reads it back when initView runs. getMap builds the filter fields
 * from the supplier id, the status and the optional g_id, start and end. queryPhp posts a page
 * request and passes the parsed page to the base class's successBlock or errorBlock. sh changes
 * the optional filters and reloads the list.
 */
package com.elrivia.ui.productswhichis.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.elrivia.base.fragment.AListOfFragment
import com.elrivia.bean.SalesOrderBean
import com.elrivia.bean.event.SSAEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.DeliverySalesOrderActivity
import com.elrivia.ui.productswhichis.adapter.SalesOrderRvAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.fragment_sales_order.*
import kotlinx.android.synthetic.main.fragment_sales_order.view.*
import okhttp3.Call

class SalesStatisticsFragment
    : AListOfFragment<SalesOrderBean.DataListBean>(R.layout.fragment_sales_order) {

    private var supplierId: String? = null
    // This one value is sent as order_status by getMap and also passed to the adapter.
    private val status = "已完成"

    // Empty means no filter: getMap leaves out any of these three that is blank.
    private var gId = ""
    private var start = ""
    private var end = ""

    override fun register() {

    }

    override fun unregister() {
    }

    // Posts the paged order query and hands the result to the list
    private val queryPhp: (Activity, Map<String, String>) -> Unit = { act, map ->
        val map1 = mutableMapOf(
            "action" to "my_order",
            "page" to "$page",
            "pagesize" to "$pagesize"
        )
        if (!map.isNullOrEmpty()) {
            // The caller's filters are sent as a single JSON string under "data", not as separate
            // form fields.
            val secondMap = Gson().toJson(map)
            map1["data"] = secondMap
        }
        val map2 = MapUtils.getMap(act)
        for ((key, value) in map1) {
            // Because map1 is copied over the base map from MapUtils, its action, page and
            // pagesize win over any keys of the same name there.
            map2[key] = value
        }
        Log.v("netlog", "map  = ${Gson().toJson(map2)}")
        val builder = OkHttpUtils
                .post()
        for ((key, value) in map2) {
            builder.addParams(key, value)
        }
        builder.url("https://www.api-host.example/api/jkb.php?")
                .build()
                .execute(object : StringCallback() {

                    override fun onResponse(response: String?, id: Int) {
                        Log.v("netlog", "response = $response")
                        // Bad JSON is logged and treated as a null bean, so it takes the error
                        // path.
                        val bean: SalesOrderBean? = try {
                            Gson().fromJson(response, SalesOrderBean::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (bean != null) {
                            val data = bean.data
                            if (data != null) {
                                // A missing total is sent as "0", so listeners always receive
                                // three strings.
                                EventBus.getDefault().post(SSAEvent(data.Number_of_pieces ?: "0", data.total_buy_number
                                        ?: "0", data.total_buy_money ?: "0"))
                            }
                            val dataList = bean.dataList
                            if (dataList != null) {
                                // A page counts as full when its size equals pagesize, which
                                // signals that more may follow. For example, 10 items with a
                                // pagesize of 10 gives true, and 7 gives false.
                                successBlock(dataList.size == pagesize, dataList)
                            }
                        } else {
                            errorBlock()
                        }
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) = errorBlock()
                })
    }
    private val getArg: (Bundle) -> Unit = { bundle ->
        supplierId = bundle.getString(ARG_PARAM2)
    }

    override fun initView() {
        initView(1, getArg, queryPhp)
    }

    companion object {


        private const val ARG_PARAM2 = "AddGoodsPermissionBean"

        @JvmStatic
        fun newInstance(param2: String?) = SalesStatisticsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM2, param2)

            }
        }
    }

    override fun initAdapter() {
        // No adapter is built until there is both an activity and a non-blank supplier id.
        if (activity == null || supplierId.isNullOrBlank()) return
        // The adapter is created once and keeps a reference to dataList, so later pages only need
        // a notify call.
        if (rv.adapter == null) {
            rv.adapter = SalesOrderRvAdapter(activity!!, dataList, status, { status1, it ->
                activity!!.run {
                    startActivity(Intent(this, DeliverySalesOrderActivity::class.java).apply {
                        putExtra("status", status1)
                        putExtra("user_name", it.user_name)
                        putExtra("user_tel", it.user_tel)
                        // The two address parts are joined with no separator. For example, "City "
                        // and "Room 5" become "City Room 5".
                        putExtra("user_delivery_address", "${it.user_delivery_address}${it.address}")

                        putExtra("id", it.id)
                        putExtra("express_company", it.express_company)
                        putExtra("express_number", it.express_number)
                        putExtra("express_time", it.express_time)
                    })
                }
            })
        } else {
            rv.adapter?.notifyDataSetChanged()
        }
    }

    override fun getMap(): MutableMap<String, String> {
            return mutableMapOf("type" to "2",
                    "supplier_id" to "$supplierId",
                    "order_status" to status)
                    .also {
                        if (!gId.isBlank()) it.put("g_id", gId)
                        if (!start.isBlank()) it.put("start", start)
                        if (!end.isBlank()) it.put("end", end)
                    }
        }

    // The fields are assigned before refreshList, so any getMap call during the reload sees the
    // new filters. Passing a blank value clears that filter.
    fun sh(gId: String, start: String, end: String) {
        this.gId = gId
        this.start = start
        this.end = end
        refreshList(queryPhp)
    }

    override fun getRv() = requireView().rv

    override fun getRefreshLayout(): RefreshLayout? = requireView().refreshLayout
}
