/*
 * Shows a sales order's recipient details and either displays read-only courier details for a
 * shipped order or lets the user enter a courier company and tracking number and submit them.
 * initView reads `status`, which is only set in initToolbar, so initToolbar must run first.
 * Submitting builds a JSON payload from the order id and courier fields, merges it into the
 * parameters from MapUtils.getMap and POSTs them as form parameters. On a response with status 1
 * it posts a DeliverySalesEvent carrying the status and closes the screen.
 */
package com.elrivia.ui.productswhichis

import android.text.InputType
import android.util.Log
import android.view.View
import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.BaseBean
import com.elrivia.bean.event.DeliverySalesEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.utils.click
import com.elrivia.utils.parseDate
import com.elrivia.utils.showToast
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_delivery_sales_order.*
import okhttp3.Call

class DeliverySalesOrderActivity : KtBaseActivity(R.layout.activity_delivery_sales_order){
    companion object{
        /**
         * These keys name the intent extras, and DSO_PARAM5 to DSO_PARAM7 also serve as the keys
         * of the JSON payload sent on submit.
         */
        const val DSO_PARAM1 = "status"//状态
        const val DSO_PARAM2 = "user_name"//用户名称
        const val DSO_PARAM3 = "user_tel"//用户电话
        const val DSO_PARAM4 = "user_delivery_address"//发货地址
        const val DSO_PARAM5 = "id"//订单id
        const val DSO_PARAM6 = "express_company"//快递公司
        const val DSO_PARAM7 = "express_number"//快递单号
        const val DSO_PARAM8 = "express_time"//快递日期
    }
    /**
     * Reading this before initToolbar assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var status :String
    override fun initToolbar() {
        status = intent.getStringExtra(DSO_PARAM1)
        // The title switches between logistics info for a shipped order and shipping for any other
        // status value.
        bar(if(status == "已发货") "物流信息" else "发货" )
    }

    override fun initView() {
        val id = intent.getStringExtra(DSO_PARAM5)
        //已发货
        if(status == "已发货"){
            // TYPE_NULL stops keyboard input, so the courier details shown for a shipped order
            // stay read-only.
            courier_company_et.inputType = InputType.TYPE_NULL
            courier_number_et.inputType = InputType.TYPE_NULL
            create_bt.visibility = View.GONE
            courier_company_et.setText(intent.getStringExtra(DSO_PARAM6))
            courier_number_et.setText(intent.getStringExtra(DSO_PARAM7))
            express_time.setText(parseDate(intent.getStringExtra(DSO_PARAM8)))
        }else{//未发货
            // Unshipped orders have no courier date yet, so the date row is hidden.
            express.visibility = View.GONE
            express_time.visibility = View.GONE
        }
        user_name.setText(intent.getStringExtra(DSO_PARAM2))
        user_tel.setText(intent.getStringExtra(DSO_PARAM3))
        user_delivery_address.setText(intent.getStringExtra(DSO_PARAM4))

        create_bt.click {
            val expressCompany = courier_company_et.text.toString()
            val expressNumber = courier_number_et.text.toString()
            // The company is checked before the number, so only the first missing field is
            // reported.
            if (expressCompany.isBlank()){
                "请输入快递公司名称".showToast(this)
            }else if (expressNumber.isBlank()){
                "请输入快递单号".showToast(this)
            }else{
                val map1 = mutableMapOf<String, String>().apply {
                    put(DSO_PARAM5, id)
                    put(DSO_PARAM6, expressCompany)
                    put(DSO_PARAM7, expressNumber)
                }
                val map2 = mutableMapOf<String,String>().apply {
                    put("action","kd")
                    put("page",1.toString())
                    put("pagesize",20.toString())
                }
                if (map1.isNotEmpty()) {
                    val data = Gson().toJson(map1)
                    // The three order fields travel as one JSON string under the "data" form key.
                    map2["data"] = data
                }
                //获取请求参数
                val map = MapUtils.getMap(this)
                // putAll runs after getMap, so action, page, pagesize and data replace any
                // same-named keys from the base map.
                map.putAll(map2)
                Log.v("applog", "map  = " + Gson().toJson(map))
                val build = OkHttpUtils.post()
                for (entry in map.entries) {
                    build.addParams(entry.key, entry.value)
                }
                val builder = build.url("https://api.example/api/jkb.php?").build()
                builder.execute(object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        Log.v("applog", "response = $response")
                        val baseBean =
                            try {
                                // Gson throws on malformed JSON and returns null for a null or
                                // empty body, so both cases end up as baseBean == null.
                                Gson().fromJson(response, BaseBean::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        if (baseBean == null) {
                            "网络错误".showToast(this@DeliverySalesOrderActivity)
                        } else {
                            // Only status 1 counts as success; any other status keeps the screen
                            // open.
                            if (baseBean.status == 1) {
                                EventBus.getDefault().post(DeliverySalesEvent(status))
                                finish()
                            }
                            // The server message is shown whether or not the order was accepted,
                            // including right after finish().
                            baseBean.msg?.let { msg ->
                                msg.showToast(this@DeliverySalesOrderActivity)
                            }
                        }
                    }

                    /* 网络错误
                     */
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        "网络错误".showToast(this@DeliverySalesOrderActivity)
                    }
                })
            }
        }
    }
}
