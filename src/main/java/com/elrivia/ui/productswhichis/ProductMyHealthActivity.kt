/*
 * Shows a supplier's health products in three status tabs and keeps a count on each tab title,
 * along with a badge for pending sales orders. The permission bean read from the intent supplies
 * the supplier id that both form-post requests send. Per-tab counts live in sizeList, indexed by
 * tab position. They are replaced wholesale from the server in getTip, or adjusted locally by
 * EventBus delete and modify events, and refreshTab then writes them into the tab titles.
 * getStatus maps a tab index to the status code used by fragments and events; pBean must be set
 * before lazyLoad's requests, since both dereference its supplier id with !!.
 */
package com.elrivia.ui.productswhichis

import android.content.Intent
import android.support.design.widget.TabLayout
import android.util.Log
import android.view.View
import android.widget.TextView
import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.AddGoodsPermissionBean
import com.elrivia.bean.MyHealthProductDigitalStatusBean
import com.elrivia.bean.SalesOrderDigitalStatusBean
import com.elrivia.bean.event.DeleteMyProductEvent
import com.elrivia.bean.event.ModifyMyProductEvent
import com.elrivia.bean.event.RefreshMyProductEvent
import com.elrivia.bean.event.RefreshMyProductEvent1
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.fragment.MyProductFragment
import com.elrivia.utils.click
import com.elrivia.utils.eqx
import com.elrivia.utils.showFragment
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.activity_product_my_health.*
import okhttp3.Call

class ProductMyHealthActivity : KtBaseActivity(R.layout.activity_product_my_health, true) {

    /**
     * Stays null if the intent lacks the extra, in which case every later !! on the supplier id
     * throws.
     */
    private var pBean:AddGoodsPermissionBean? = null

    override fun initToolbar() {
        bar("我的健康产品")
    }

    override fun initView() {
        pBean = intent.getSerializableExtra("AddGoodsPermissionBean") as AddGoodsPermissionBean?
        val product_manager = findViewById(R.id.product_manager) as TextView
        product_manager.click {
            val intent = Intent(this, ManagementMyProductActivity::class.java)
            intent.putExtra("supplierId",pBean?.supplier?.id)
            intent.putExtra("addGoodsCode",ManagementMyProductActivity.ADD_GOODS_CODE_MANAGEMENT)
            startActivity(intent)
        }
        val add_goods = findViewById(R.id.add_goods) as TextView
        add_goods.click {
            // This button only closes the screen and returns to the previous one.
            finish()
        }
        findViewById<TextView>(R.id.sales_order_management_tv).click {
            val intent = Intent(this, ManagementSalesOrderActivity::class.java)
            // Unlike the product-manager button, this uses !!, so a missing supplier throws on
            // click rather than passing null.
            intent.putExtra("supplierId",pBean?.supplier?.id!!)
            startActivity(intent)
        }
    }

    override fun lazyLoad() {
        // Each tab's fragment gets its status from its index; for example, index 0 builds a
        // fragment for status "2".
        showFragment(tabLayout, viewPager, supportFragmentManager, list) { MyProductFragment.newInstance(getStatus(it), pBean) }
        getTip()
        getSalesOrderTip()
    }
    /**
     * Tab labels; their order must match getStatus and the positions in sizeList.
     */
    val list = mutableListOf("出售中", "审核中", "审核拒绝")
    /**
     * Starts at zero, so the first response with any nonzero count counts as a change and
     * refreshes the titles.
     */
    private val sizeList = mutableListOf(0,0,0)

    private fun getTip() {
            // The filter is sent JSON-encoded inside a single "data" form field, next to the
            // paging fields.
            val bMap = mutableMapOf("type" to "5","supplier_id" to "" + pBean?.supplier?.id!!)
            val map = mutableMapOf<String, String>("action" to "goods", "page" to 1.toString(), "pagesize" to 20.toString())
            // bMap is built just above with two entries, so "data" is always added.
            if (!bMap.isEmpty()) {
                val dataJson = Gson().toJson(bMap)
                map.put("data", dataJson)
            }
            val headMap = MapUtils.getMap(this)
            // Common parameters come first, so any key that is also in map takes map's value.
            headMap.putAll(map)
            Log.v("devlog", "map  = " + Gson().toJson(headMap))
            val postFormBuilder = OkHttpUtils.post()
            for ((key, value) in headMap) {
                postFormBuilder.addParams(key, value)
            }
            postFormBuilder.url("https://www.api-host.example/api/jkb.php?")
            postFormBuilder.build().execute(object : StringCallback() {
                // Failures are ignored, and the tab titles keep their previous counts.
                override fun onError(call: Call?, e: Exception?, id: Int) {
                }

                override fun onResponse(response: String?, id: Int) {
                    Log.v("devlog", "response = " + response)
                    val dataBean = try {
                        val gson = Gson()
                        gson.fromJson(response, MyHealthProductDigitalStatusBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    dataBean?.let { it ->
                        // indices of the tabs whose counts changed
                        val changed = eqx(sizeList,it.list)
                        if (changed.isNotEmpty()) {
                            changed.forEach {
                                // Each changed index is posted as its status code; for example,
                                // index 2 is posted as "3".
                                EventBus.getDefault().post(RefreshMyProductEvent1(getStatus(it)))
                            }
                            sizeList.clear()
                            // getTitles reads three entries, so the response list needs at least
                            // three counts.
                            sizeList.addAll(it.list)
                            refreshTab()
                        }
                    }
                }
            })
    }

    private fun refreshTab() {
        // Only rewrites the text of tabs that already exist; getTabAt returning null skips that
        // tab.
        getTitles().forEachIndexed { index, s ->
            val tabAt = findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
            tabAt?.text = s
        }
    }

    private fun getTitles(): ArrayList<String> = ArrayList<String>().apply {
        for(i in 0 until list.size){
            // Shows the count only when it is above -1; for example, 4 gives "label(4)", while -1
            // shows the bare label.
            add(if(sizeList[i]>-1) list[i] + "(" + sizeList[i] + ")" else list[i])
        }
    }

    private fun getSalesOrderTip() {
            // Same request shape as getTip, but it queries orders of type "1" and reads only their
            // total.
            val bMap = mutableMapOf("type" to "1","supplier_id" to "" + pBean?.supplier?.id!!)
            val map = mutableMapOf<String, String>("action" to "my_order", "page" to 1.toString(), "pagesize" to 20.toString())
            if (!bMap.isEmpty()) {
                val dataJson = Gson().toJson(bMap)
                map.put("data", dataJson)
            }
            val headMap = MapUtils.getMap(this)
            headMap.putAll(map)
            Log.v("devlog", "map  = " + Gson().toJson(headMap))
            val postFormBuilder = OkHttpUtils.post()
            for ((key, value) in headMap) {
                postFormBuilder.addParams(key, value)
            }
            postFormBuilder.url("https://www.api-host.example/api/jkb.php?")
            postFormBuilder.build().execute(object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                }

                override fun onResponse(response: String?, id: Int) {
                    Log.v("devlog", "response = " + response)
                    val dataBean = try {
                        val gson = Gson()
                        gson.fromJson(response, SalesOrderDigitalStatusBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    dataBean?.let {
                        // The badge is only ever shown here; a later zero sum does not hide it
                        // again.
                        if(it.sum>0){
                            findViewById<TextView>(R.id.sales_order_management_tip_tv).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.sales_order_management_tip_tv).text = it.sum.toString()
                        }
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: DeleteMyProductEvent){
        val status = event.status
        // Status codes map to tab indices as in getStatus: "1" to 1, "2" to 0 and "3" to 2. The
        // decrement has no lower bound, so a count of 0 becomes -1 and the title drops its number.
        when(status){
            "1"-> sizeList[1] = sizeList[1]-1
            "2"-> sizeList[0] = sizeList[0]-1
            "3"-> sizeList[2] = sizeList[2]-1
        }
        refreshTab()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ModifyMyProductEvent) {
        // An edit sends the product back to review: from on-sale ("2") or rejected ("3"), tab 1
        // gains one. Any other status changes nothing, but the titles are still redrawn.
        when(event.status){
            "2"->{sizeList[0] = sizeList[0]-1
                sizeList[1] = sizeList[1]+1}
            "3"->{sizeList[1] = sizeList[1]+1
                sizeList[2] = sizeList[2]-1}
        }
        refreshTab()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: RefreshMyProductEvent){
        // Re-fetches the counts, which may in turn post per-tab refresh events for the tabs that
        // changed.
        getTip()
    }

    /**
     * Any index other than 0 or 1 falls through to "3", the rejected tab.
     */
    fun getStatus(po : Int) : String{
        return when(po){
            0 -> "2"
            1 -> "1"
            else -> "3"
        }
    }
}
