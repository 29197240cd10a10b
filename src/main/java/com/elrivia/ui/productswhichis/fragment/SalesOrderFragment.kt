/*
 * Loads one supplier's sales orders for one order status from the server page by page and shows
 * them in a RecyclerView whose item action opens DeliverySalesOrderActivity. newInstance stores
 * the status and supplier id in the arguments, and getArg copies them into fields. initView hands
 * getArg and queryPhp to the base class. queryPhp posts the form and reports to successBlock or
 * errorBlock. EventBus events received while registered call refreshList with queryPhp.
 */
package com.elrivia.ui.productswhichis.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.elrivia.base.fragment.AListOfFragment
import com.elrivia.bean.SalesOrderBean
import com.elrivia.bean.event.DeliverySalesEvent
import com.elrivia.bean.event.RefreshOsEvent
import com.elrivia.bean.event.RosEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.DeliverySalesOrderActivity
import com.elrivia.ui.productswhichis.adapter.SalesOrderRvAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import kotlinx.android.synthetic.main.fragment_sales_order.*
import okhttp3.Call

//销售订单
class SalesOrderFragment : AListOfFragment<SalesOrderBean.DataListBean>(R.layout.fragment_sales_order) {
    /**
     * Also chooses which DeliverySalesEvent triggers a refresh and is passed to the adapter.
     */
    private var status: String? = null
    private var supplierId: String? = null

    /**
     * The request form starts from MapUtils.getMap and adds action, page and pagesize. The params
     * are added as one JSON string under "data" only when they are not empty, e.g. {"type":"2"}
     * becomes data={"type":"2"}.
     */
    private val queryPhp: (mActivity: Activity, params: Map<String, String>) -> Unit = { mActivity: Activity, params: Map<String, String> ->

        if (page == 1) EventBus.getDefault().post(RosEvent())
        val subsetParams = mutableMapOf<String, String>(
            "action" to "my_order",
            "page" to page.toString(),
            "pagesize" to pagesize.toString())

        //data的值是json格式字符串
        val data: String?
        data = if (params.isEmpty()) null
        else Gson().toJson(params)
        if (data != null)
            subsetParams["data"] = data

        val paramsMap = MapUtils.getMap(mActivity)
        if (subsetParams != null)
            for ((key, value) in subsetParams.entries) {
                // Added after the base map, so a key already present there is overwritten by the
                // subset value.
                paramsMap[key] = value
            }
        Log.v("orderlog", "map  = " + Gson().toJson(paramsMap))

        val postFormBuilder = OkHttpUtils.post()
        for ((key, value) in paramsMap.entries) {
            postFormBuilder.addParams(key, value)
        }
        postFormBuilder.url("https://www.server.example/api/jkb.php?")
            .build()
            .execute(object : StringCallback() {
                override fun onResponse(response: String?, id: Int) {
                    Log.v("orderlog", "response = " + response)
                    // A response that Gson cannot parse leaves bean null, so it is handled like a
                    // network error.
                    var bean: SalesOrderBean? = null
                    try {
                        bean = Gson().fromJson(response, SalesOrderBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (bean != null) {
                        val list: List<SalesOrderBean.DataListBean>? = bean.dataList
                        if (list != null) {
                            // The first argument is true only for a full page, e.g. with pagesize
                            // 10, ten items give true and seven give false.
                            successBlock(list.size == pagesize, list)
                        } else errorBlock()
                    } else errorBlock()
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    errorBlock()
                }
            })


    }


    /**
     * Reads the same keys that newInstance writes through ARG_PARAM1 and ARG_PARAM2.
     */
    private val getArg: (bundle: Bundle) -> Unit = { bundle: Bundle ->
        status = bundle.getString("status")
        supplierId = bundle.getString("AddGoodsPermissionBean")
    }

    override fun initView() {
        initView(1, getArg, queryPhp)
    }

    override fun initAdapter() {
        activity ?: return
        // With a null or blank supplier id no adapter is attached, so the list stays empty.
        if (supplierId.isNullOrBlank()) return
        // The adapter is created once over dataList. Later calls only notify it that the shared
        // list changed.
        if (rv.adapter == null) {
            rv.adapter = SalesOrderRvAdapter(activity!!, dataList, status) { status, data ->
                val context = activity!!
                val intent = Intent(context, DeliverySalesOrderActivity::class.java)
                intent.putExtra("status", status)
                intent.putExtra("user_name", data.user_name)
                intent.putExtra("user_tel", data.user_tel)
                // The two address parts are joined with no separator.
                intent.putExtra("user_delivery_address", "${data.user_delivery_address}${data.address}")
                intent.putExtra("id", data.id)
                intent.putExtra("express_company", data.express_company)
                intent.putExtra("express_number", data.express_number)
                intent.putExtra("express_time", data.express_time)
                context.startActivity(intent)
            }
        } else rv.adapter?.notifyDataSetChanged()

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: DeliverySalesEvent) {
        // The "待处理" and "待发货" lists refresh only when the event carries their own status. The
        // "已发货" list refreshes on every such event. Any other status ignores the event.
        when (status) {
            "待处理" -> {
                if (event.status == "待处理") refreshList(queryPhp)
            }
            "待发货" -> {
                if (event.status == "待发货") refreshList(queryPhp)
            }
            "已发货" -> {
                refreshList(queryPhp)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: RefreshOsEvent) {
        when (event.status) {
            // The branch runs only when the event status equals this fragment's status.
            status -> {
                refreshList(queryPhp)
            }
        }
    }

    override fun getRv(): RecyclerView? {
        // Returns null before the fragment's view exists.
        return (view ?: return null).findViewById<RecyclerView>(R.id.rv) ?: return null
    }

    override fun getRefreshLayout(): RefreshLayout? {
        return (view ?: return null).findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?: return null
    }

    override fun getMap(): MutableMap<String, String> {
        //“已发货”按“待收货”查询
        val orderStatus = if (status == "已发货") "待收货" else status
        // The type is always "2". supplier_id is built by string interpolation, so a null id is
        // sent as the text "null".
        return mutableMapOf("type" to "2", "supplier_id" to "$supplierId", "order_status" to orderStatus!!)
    }

    override fun register() = EventBus.getDefault().register(this)

    override fun unregister() = EventBus.getDefault().unregister(this)

    companion object {
        private val ARG_PARAM1 = "status"
        private val ARG_PARAM2 = "AddGoodsPermissionBean"

        @JvmStatic
        fun newInstance(param1: String, param2: String?) = SalesOrderFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
                putString(ARG_PARAM2, param2)
            }
        }
    }
}
