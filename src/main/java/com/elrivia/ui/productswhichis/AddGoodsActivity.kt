/*
 * Builds a form for a supplier to add a health product for sale, or to modify a listing passed in
 * through the intent, and posts the result to the shop API. Seven rows are added to itemsLayout in
 * a fixed order, and that order is tied to params, so index 0 to 6 means the same row everywhere.
 * The region, category and product rows keep their choices in fields, while the price rows are
 * read as text when the user submits. Categories are fetched once per province and cached. In
 * modify mode, lazyLoad fills the rows from the passed bean and then fetches that province's
 * categories to show the category label.
 */
package com.elrivia.ui.productswhichis

import android.content.Intent
import android.util.Log
import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.AddGoodsPermissionBean
import com.elrivia.bean.GoodsCategoryBean
import com.elrivia.bean.GoodsCategoryDataBean
import com.elrivia.bean.MyHealthProductBean
import com.elrivia.bean.event.ChooseProductEvent
import com.elrivia.bean.event.ModifyMyProductEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.view.ChooseItemView
import com.elrivia.ui.productswhichis.view.InputItemView
import com.elrivia.ui.productswhichis.view.base.BaseItemView
import com.elrivia.utils.DoubleLink
import com.elrivia.utils.OneLink
import com.elrivia.utils.click
import com.elrivia.utils.formatAddressStr
import com.elrivia.utils.formatDoubleLinkStr
import com.elrivia.utils.hideKeyboard
import com.elrivia.utils.showToast
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.activity_add_goods.*
import okhttp3.Call
import java.io.Serializable

class AddGoodsActivity : KtBaseActivity(R.layout.activity_add_goods, true) {

    /**
     * Parsed category response for each province string. Entries are never removed, so each
     * province is fetched at most once after a successful response.
     */
    private val cacheMap = HashMap<String, GoodsCategoryBean>()
    /**
     * Provinces offered by showAddress. They come from pBean.goods_province split on commas, so
     * "A,B" becomes [A, B].
     */
    private var goodsProvinces = ArrayList<String>()
    /**
     * Holds pid and category_id for the chosen category, or null when none is chosen. submit
     * refuses to send while it is null or empty.
     */
    private var categoryMap: MutableMap<String, String>? = null
    /**
     * Holds the chosen product's six fields under the same keys, whether set by lazyLoad or by
     * onEvent, so submit sends them the same way.
     */
    private var productMap: MutableMap<String, String>? = null
    private var pBean: AddGoodsPermissionBean? = null
    private var uiCode = 1
    private var status: String? = null
    private var oldBean: MyHealthProductBean.DataBean? = null
    /**
     * Form keys by row index. Slots 1 and 2 are empty because those rows send the entries of
     * categoryMap and productMap instead of text. The size 7 drives the loops and must match the
     * number of rows.
     */
    private var params = listOf("province", "", "", "price", "group_price", "express", "group_over_number")

    companion object {
        const val UI_CODE_ADD = 1
        const val UI_CODE_MODIFY = 2
    }

    override fun initToolbar() {
        // Without the extra the screen opens in add mode, and pBean may be null.
        uiCode = intent.getIntExtra("uiCode", UI_CODE_ADD)
        pBean = intent.getSerializableExtra("AddGoodsPermissionBean") as AddGoodsPermissionBean?
        if (uiCode == UI_CODE_ADD) {
            // Add mode gets a toolbar action that opens ProductMyHealthActivity, passing along the
            // same permission bean.
            bar("添加商品", "我的健康产品") {
                val intent = Intent(this, ProductMyHealthActivity::class.java)
                intent.putExtra("AddGoodsPermissionBean", pBean as Serializable?)
                startActivity(intent)
            }
            create_bt.text = "确认添加"
        } else {
            bar("修改商品")
            create_bt.text = "确认修改"
        }
    }

    override fun initView() {
        initItemView()
        create_bt.click {
            submit()
        }
    }

    private fun initItemView() {
        // Clearing first lets this method run again after a successful submit and rebuild an empty
        // form instead of appending a second set of rows.
        itemsLayout.removeAllViews()
        // The order of these addView calls defines the row indices used by params, lazyLoad,
        // submit, showAddress, showCategory and onEvent.
        itemsLayout.addView(ChooseItemView(this, R.drawable.address_icon, "地区", "请选择健康产品销售地区") {
            showAddress(it)
        })
        itemsLayout.addView(ChooseItemView(this, R.drawable.category_icon, "分类", "请选择健康产品所属分类") {
            showCategory(it)
        })
        // The chosen product does not come back here; ManagementMyProductActivity's choice arrives
        // as a ChooseProductEvent in onEvent.
        itemsLayout.addView(ChooseItemView(this, R.drawable.name_information_icon, "产品", "请选择健康产品") {
            val intent = Intent(this, ManagementMyProductActivity::class.java)
            intent.putExtra("supplierId", pBean?.supplier?.id)
            intent.putExtra("addGoodsCode", ManagementMyProductActivity.ADD_GOODS_CODE_CHOOSE)
            startActivity(intent)
        })
        itemsLayout.addView(InputItemView(this, R.drawable.icon_price, "价格", "请输入价格", 3))
        itemsLayout.addView(InputItemView(this, R.drawable.icon_group_price, "团购价格", "请输入团购价格", 3))
        itemsLayout.addView(InputItemView(this, R.drawable.icon_express_fee, "快递费", "请输入快递费", 3))
        itemsLayout.addView(InputItemView(this, R.drawable.icon_group_purchase_number, "团购满团数", "请输入团购满团数量", 2))
        // Selections are dropped together with the rows so a reset form cannot submit the previous
        // category or product.
        productMap = null
        categoryMap = null
    }

    override fun lazyLoad() {
        pBean?.goods_province?.split(",")?.let {
            goodsProvinces.addAll(it)
        }
        // The listing is read in both modes but only used when modifying.
        oldBean = intent.getSerializableExtra("MyHealthProductBeanDataBean") as MyHealthProductBean.DataBean?
        if (uiCode == UI_CODE_MODIFY) {
            oldBean?.let {
                for (index in 0 until params.size) {
                    val view = itemsLayout.getChildAt(index) as BaseItemView
                    when (index) {
                        // Plain text rows: region, price, group price, express fee and group
                        // threshold.
                        0, 3, 4, 5, 6 -> {
                            view.setTxt(it.getTxt(index))
                        }
                        1 -> {
                            // Only the ids are restored here; the row's label is filled later by
                            // getCategory once the category names for the province are loaded.
                            categoryMap = mutableMapOf("pid" to (it.pid ?: ""), "category_id" to (it.category_id
                                    ?: ""))
                        }
                        2 -> {
                            view.iconTex(it.imageUrl, it.goods_name)
                            productMap = mutableMapOf("product_id" to (it.product_id ?: ""),
                                    "image" to it.image,
                                    "top_image" to it.top_image,
                                    "goods_name" to (it.goods_name ?: ""),
                                    "manufacturer" to (it.manufacturer ?: ""),
                                    "specifications" to (it.specifications ?: ""))
                        }
                    }
                }
                //地区
                val provinceStr = it.getTxt(0)
                // A null view tells getCategory to resolve the label for oldBean instead of
                // opening the picker.
                getCategory(null, provinceStr)
            }
        }
    }


    //提交所有修改
    private fun submit() {
        val map = mutableMapOf("type" to "1",
                "supplier_hx_account" to "${pBean?.supplier?.hx_account}",
                "supplier_name" to "${pBean?.supplier?.supplier_name}",
                "supplier_id" to "${pBean?.supplier?.id}")
        // Rows are checked in index order, and the first missing value shows that row's hint as a
        // toast and aborts without sending anything.
        for (index in 0 until params.size) {
            val view = itemsLayout.getChildAt(index) as BaseItemView
            val txt = view.getTxt()
            when (index) {
                0, 3, 4, 6 -> {
                    //省 价格 团购价格 团购满团数量
                    if (txt.isBlank()) {
                        showToast(view.getHintStr(), this)
                        return
                    } else {
                        map[params[index]] = txt
                    }
                }
                1 -> {
                    //分类
                    if (categoryMap.isNullOrEmpty()) {
                        showToast(view.getHintStr(), this)
                        return
                    } else {
                        // Blank values are skipped, so a category_id of "" left by a
                        // first-level-only choice is not sent.
                        categoryMap!!.entries.forEach {
                            if (!it.value.isBlank()) {
                                map[it.key] = it.value
                            }
                        }
                    }
                }
                2 -> {
                    //产品
                    if (productMap.isNullOrEmpty()) {
                        showToast(view.getHintStr(), this)
                        return
                    } else {
                        productMap!!.entries.forEach {
                            if (!it.value.isBlank()) {
                                map[it.key] = it.value
                            }
                        }
                    }
                }
                // Express fee is optional: blank text is still stored under "express".
                5 -> {
                    //快递费
                    map[params[index]] = txt
                }
            }
        }
        // Modify mode sends the listing id, or "0" when the bean has none, and status "1".
        if (uiCode == UI_CODE_MODIFY && oldBean != null) {
            //修改
            map["id"] = oldBean!!.id
                    ?: "0"
            map["status"] = 1.toString()
        }
        // 公共参数与提交数据合并后以表单提交
        val submitMap = mutableMapOf("action" to "goods", "page" to 1.toString(), "pagesize" to 20.toString())
        // Always true here, because map already holds the four supplier and type entries.
        if (map.isNotEmpty()) {
            submitMap["data"] = Gson().toJson(map)
        }
        // Values from submitMap replace any base parameter with the same key.
        val requestMap = MapUtils.getMap(this)
        submitMap.entries.forEach {
            requestMap[it.key] = it.value
        }
        Log.v("AddGoods", "map  = " + Gson().toJson(requestMap))
        val builder = OkHttpUtils.post()
        requestMap.entries.forEach {
            builder.addParams(it.key as String, it.value as String)
        }
        builder.url("https://www.health-shop.example/api/jkb.php?")
        builder.build().execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.v("AddGoods", "response = $response")
                // Only status and msg of the reply are used, so the category bean type is enough
                // to read them.
                val bean = try {
                    Gson().fromJson(response, GoodsCategoryBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // An unparsable response gives null, and then nothing is shown. Network errors are
                // reported by onError.
                if (bean != null) {
                    // Status 1 resets the form for another entry; in modify mode it also posts
                    // ModifyMyProductEvent and closes the screen. The server message is shown
                    // whatever the status.
                    if (bean.status == 1) {
                        initItemView()
                        if (uiCode == UI_CODE_MODIFY) {
                            EventBus.getDefault().post(ModifyMyProductEvent(status))
                            finish()
                        }
                    }
                    bean.msg?.let {
                        showToast(it, this@AddGoodsActivity)
                    }
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                showToast("网络错误", this@AddGoodsActivity)
            }
        })
    }

    /**
     * Categories depend on the province, so choosing a region clears both the category label and
     * categoryMap.
     */
    private fun showAddress(cView: ChooseItemView) {
        OneLink.show(this, goodsProvinces) {
            //地区变化后清空已选分类
            cView.tex(it)
            (itemsLayout.getChildAt(1) as BaseItemView).setTxt("")
            categoryMap = null
        }
    }

    private fun showCategory(cView: ChooseItemView) {
        val provinceStr = (itemsLayout.getChildAt(0) as BaseItemView).getTxt()
        // A category cannot be picked before a region, since the list is loaded per province.
        if (provinceStr.isBlank()) {
            showToast("请先选择地区", this)
        } else {
            hideKeyboard(this)
            // A cached province opens the picker right away without a request.
            if (cacheMap[provinceStr] == null) {
                getCategory(cView, provinceStr)
            } else {
                selectCategory(cView, provinceStr)
            }
        }
    }

    private fun selectCategory(cView: ChooseItemView?, province: String) {
        // Callers reach this only after cacheMap has an entry for province, either from
        // showCategory's cache check or from getCategory's response.
        if (cacheMap[province]!!.data.isNullOrEmpty()) {
            showToast("${province}没有可选分类", this)
        } else {
            // Two-level picker: bean1 is the top level and bean2 the sub-level, which may be null.
            // If bean1 is null only the label changes and categoryMap keeps its previous value.
            DoubleLink.showCategory(this, cacheMap[province]) { bean1, bean2 ->
                cView?.tex(formatDoubleLinkStr(bean1, bean2))
                bean1?.let {
                    categoryMap = mutableMapOf("pid" to (it.id ?: ""), "category_id" to (bean2?.id
                            ?: ""))
                }
            }
        }
    }

    /**
     * With a view, the fetched list opens the picker; with null, it is used to restore the
     * modified listing's category label.
     */
    private fun getCategory(cView: ChooseItemView?, province: String) {
        //获取该地区的分类
        val submitMap = mutableMapOf("action" to "goods", "page" to 1.toString(), "pagesize" to 20.toString())
        val data = mutableMapOf("type" to "4", "province" to province)
        // Always true, since data is built with two entries just above.
        if (data.isNotEmpty()) {
            submitMap["data"] = Gson().toJson(data)
        }
        val requestMap = MapUtils.getMap(this)
        submitMap.entries.forEach {
            requestMap[it.key] = it.value
        }
        Log.v("AddGoods", "map  = " + Gson().toJson(requestMap))
        val builder = OkHttpUtils.post()
        requestMap.entries.forEach {
            builder.addParams(it.key as String, it.value as String)
        }
        builder.url("https://www.health-shop.example/api/jkb.php?")
        builder.build().execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.v("AddGoods", "response = $response")
                val bean = try {
                    Gson().fromJson(response, GoodsCategoryBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (bean != null) {
                    // Cached even when data is empty, so later taps show the "no categories" toast
                    // without fetching again.
                    cacheMap[province] = bean
                    if (cView != null) {
                        selectCategory(cView, province)
                    } else {
                        //oldBean不为空 说明是修改进来的 按pid和category_id设置分类文字
                        oldBean?.let { old ->
                            var provinceGoods: ArrayList<GoodsCategoryDataBean>? = null
                            var provinceStr = ""
                            var goodsStr = ""
                            // Finds the top-level entry whose id equals old.pid, then its child
                            // whose id equals old.category_id. For example, pid "3" and
                            // category_id "12" give the names of entry 3 and its child 12 joined
                            // by formatAddressStr.
                            for (bean1 in bean.data ?: emptyList<GoodsCategoryDataBean>()) {
                                if (bean1.id == old.pid) {
                                    provinceGoods = bean1.son
                                    provinceStr = bean1.category_name ?: ""
                                    break
                                }
                            }
                            if (provinceGoods != null) {
                                for (goods in provinceGoods) {
                                    if (goods.id == old.category_id) {
                                        goodsStr = goods.category_name ?: ""
                                        break
                                    }
                                }
                            }
                            val categoryTxt = formatAddressStr(provinceStr, goodsStr)
                            (itemsLayout.getChildAt(1) as BaseItemView).setTxt(categoryTxt)
                            // If neither name was found, the stored ids are dropped so submit asks
                            // for a new category choice.
                            if (categoryTxt.isBlank()) {
                                categoryMap = null
                            }
                        }
                    }
                }
            }

            // Failures leave cacheMap without this province, so the next tap on the category row
            // sends the request again.
            override fun onError(call: Call?, e: Exception?, id: Int) {

            }
        })
    }

    /**
     * Delivered on the main thread because the handler updates the product row's view.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ChooseProductEvent) {
        //选择了产品 更新产品信息
        val view = itemsLayout.getChildAt(2) as ChooseItemView
        view.iconTex(event.data.imageUrl1, event.data.product_name)
        // image2 is sent as top_image, matching the key lazyLoad uses for the listing's top image.
        productMap = mutableMapOf("product_id" to (event.data.product_id ?: ""),
                "image" to (event.data.image ?: ""),
                "top_image" to (event.data.image2 ?: ""),
                "goods_name" to (event.data.product_name ?: ""),
                "manufacturer" to (event.data.manufacturer ?: ""),
                "specifications" to (event.data.specifications ?: ""))
    }

}
