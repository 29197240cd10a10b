/*
 * Shows a side list of goods categories for the chosen sex bean and a goods grid for the selected
 * category. initView posts a "get_goods_type" request with the sex id as pid. On success,
 * showCategories stores the response, builds the category list and loads the first category's
 * goods. loadGoodsList posts "getGoodsList" and caches each result by category id, so switching
 * back to a category reuses the cache unless pull-to-refresh forces a reload. showGoodsList uses
 * selectedIndex and the cache to build the grid, whose items open the detail screen with the
 * account text and pwd from the arguments.
 */
package com.elrivia.ui.new_fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.fragment.BaseFragment
import com.elrivia.bean.GdBean
import com.elrivia.bean.GoodsListBean
import com.elrivia.comm.LoadingTip
import com.elrivia.database.DbOperator
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.utils.showToast
import com.elrivia.utils.xadapter.Xadapter
import com.fingerth.commonadapter.recycleradapter.Holder
import com.calvono.publicframework.activity.ShopGoodsDetailActivity
import com.calvono.publicframework.beans.SGBean
import com.calvono.publicframework.beans.SGDataBean
import com.calvono.publicframework.beans.SexBean
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.fragment_product_buy.*
import okhttp3.Call

class NewBuyFragment : BaseFragment(R.layout.fragment_product_buy) {

    /**
     * Set only by showCategories, and only when the category list is non-empty. While it is null,
     * the refresh listener and showGoodsList do nothing.
     */
    private var shopData: SGBean? = null
    private var sex: SexBean? = null
    private var accountTxt = ""
    private var pwd = ""


    /**
     * Keyed by category id (the i2 argument of loadGoodsList), not by pid. Entries are never
     * removed, and a forced refresh overwrites the entry.
     */
    private val goodsByCategory = HashMap<String,GoodsListBean>()
    /**
     * Never changed here, so every request asks for page 1. With a pagesize of 2000, one request
     * is meant to return the whole category.
     */
    private var page = 1
    /**
     * Position in shopData.dataList of the highlighted category. The category bind lambda compares
     * rows against it to colour them, and showGoodsList reads it to choose which cached list to
     * show.
     */
    private var selectedIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments come from newInstance. getString with a default also turns a null account
        // or pwd into an empty string.
        arguments?.apply {
            sex = getParcelable(SEX_PARAM1)
            accountTxt = getString(ACCOUNT_TXT_PARAM2, "")
            pwd = getString(PWD_PARAM3, "")
        }
    }

    override fun initView() {

        activity?.let { it ->

            val userInfoBean = DbOperator.getInstance().selectUserInfo()

            // With no stored user row, the request is sent with an empty username.
            val userName = userInfoBean?.username ?: ""

            // This map is serialised to one JSON string and sent as the single "data" form field
            // beside "action".
            var data: MutableMap<String?, Any?> =
                mutableMapOf("pid" to sex?.id, "username" to userName)
            val dataJson = Gson().toJson(data)

            var map: MutableMap<String, Any> =
                mutableMapOf("action" to "get_goods_type", "data" to dataJson)


            // Base parameters from MapUtils. The loop below copies action and data over them,
            // replacing any keys with the same names.
            val map1 = MapUtils.getMap(it) as MutableMap<String, Any?>

            map.forEach { (key, value) ->
                map1[key] = value
            }

            Log.v("shop_debug","map  = " + Gson().toJson(map1))

            val build = OkHttpUtils.post()
            // Every value is cast to String? before being added as a form parameter.
            map1.forEach {map->
                build.addParams(map.key as String?,map.value as String?)
            }
            build.url("https://www.shop.example/api/shop.php")
                .build().execute(object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        Log.v("shop_debug","response = " + response)

                        // A body that fails to parse becomes null and gets the same error toast as
                        // a failed request.
                        val gson = try {
                            Gson().fromJson(response, SGBean::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (gson != null) {
                            showCategories(gson)
                        } else {
                            "网络错误".showToast(context)
                        }
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        "网络错误".showToast(context)
                    }
                })
        }


        // Load-more stays off for good. Refresh is switched on only after showCategories has
        // stored a non-empty category list.
        refreshLayout.setEnableLoadMore(false)

        refreshLayout.setEnableRefresh(false)
        // Reloads the currently selected category with ir set to true, which skips the cache. The
        // size check keeps selectedIndex inside the list.
        refreshLayout.setOnRefreshListener {

            shopData?.apply {

                dataList?.let { it ->

                    if (it.size > selectedIndex) {
                        val pid = it[selectedIndex].pid
                        val id = it[selectedIndex].id
                        loadGoodsList(pid, id, true)
                    }


                }
            }

        }
    }

    /**
     * i is the category's pid, and i2 is its id, which is also the cache key. ir forces a network
     * request and tells the callbacks to end the refresh animation.
     */
    private fun loadGoodsList(i: String, i2: String, ir:Boolean = false) {
        activity?.let {

            // Reuse the cached goods list unless a refresh is forced
            if (goodsByCategory[i2] == null || ir) {
                // Both onSuccess and onError dismiss this progress indicator, so it never stays up
                // after a reply.
                LoadingTip.showProgress(context)

                val data: MutableMap<String?, Any?> = mutableMapOf(
                    "pid" to i,
                    "category_id" to i2,
                    "page" to page,
                    "pagesize" to 2000
                )

                val json = Gson().toJson(data)

                val map: MutableMap<String, Any> =
                    mutableMapOf("action" to "getGoodsList", "data" to json)

                val map1 = MapUtils.getMap(it) as MutableMap<String, Any?>

                map.forEach { (key, value) ->
                    map1[key] = value
                }

                NiceOkFaker.post {

                    url("https://www.shop.example/api/shop.php")

                    formParameters(map1)

                    mapStringResponse { response ->
                        Gson().fromJson(response, GoodsListBean::class.java)
                    }

                    onSuccess<GoodsListBean> { response ->
                        LoadingTip.dismissProgress()
                        // finishRefresh is called only when a pull-to-refresh started the load.
                        if (ir){
                            refreshLayout.finishRefresh()
                        }
                        // The result is cached under the id it was requested for. showGoodsList
                        // then shows whatever category is selected now, so a late reply for a
                        // category the user has left is stored but not displayed.
                        goodsByCategory[i2] = response

                        showGoodsList()
                    }
                    onError {
                        LoadingTip.dismissProgress()
                        if (ir){
                            refreshLayout.finishRefresh()
                        }
                        "网络错误".showToast(context)
                    }

                }.request()

            }else{

                showGoodsList()
            }

        }
    }

    private fun showGoodsList() {
        // Reads the selected category's id. Nothing happens if the categories or that category's
        // cache entry are missing.
        val id = shopData?.dataList?.get(selectedIndex)?.id
        id?.let { it ->

            val goodsListBean = goodsByCategory[it]
            goodsListBean?.let {
                // A null or empty list is replaced by a new empty list, so the adapter always gets
                // non-null data.
                if (it.dataList.isNullOrEmpty()) {
                    it.dataList = ArrayList()
                }

                // A new adapter is built on every call, so switching categories swaps the whole
                // grid contents.
                goodsRv.adapter =
                        Xadapter<GdBean>(context!!)
                            .data(it.dataList)
                            .layoutId(R.layout.item_rv_gd)
                            .bind(1) { context, holder: Holder, _, gdBean: GdBean, _ ->
                                val ivGoodsImage = holder.getView(R.id.iv_goods_image) as ImageView

                                holder.setText(R.id.tv_goods_price,"¥ ${gdBean.group_price}")
                                holder.setText(R.id.tv_goods_name,gdBean.goods_name)
                                holder.setText(R.id.tv_goods_supplier,gdBean.supplier_name)
                                holder.setText(R.id.tv_goods_commentCount,"已有${gdBean.commentCount}个人评价")
                                // The image path is resolved against the site root. A load failure
                                // shows the default image.
                                Glide.with(context)
                                    .load("https://www.shop.example/${gdBean.image}")
                                    .error(R.mipmap.defaultimage)
                                    .into(ivGoodsImage);

                            }
                            .itemClickListener { _, gdBean: GdBean ->
                                activity?.let {
                                    // The detail screen gets the fragment's account text and pwd
                                    // together with the tapped item's goods_id.
                                    val intent1 = Intent(it,ShopGoodsDetailActivity::class.java)

                                    intent1.putExtra("account_txt",accountTxt)
                                    intent1.putExtra("pwd",pwd)
                                    intent1.putExtra("goods_id", gdBean.goods_id)
                                    it.startActivity(intent1)
                                }
                            }
                            .create()

                // The grid shows four items per row.
                goodsRv.layoutManager = GridLayoutManager(context,4)
            }

        }
    }

    private fun showCategories(sg: SGBean) {

        sg.dataList?.apply {

            // An empty category list changes nothing: shopData stays null and refresh stays
            // disabled.
            if (size > 0) {
                shopData = sg

                categoryRv?.apply {
                    this.adapter =

                            Xadapter<SGDataBean>(this@NewBuyFragment.context!!)
                                .data(sg.dataList)
                                .layoutId(R.layout.new_buy_text_item)
                                .bind(1) { context, holder: Holder, _, category: SGDataBean, i: Int ->
                                    val tvTitle = holder.getView(R.id.text1) as TextView
                                    tvTitle.text = category.category_name
                                    // Only the row at selectedIndex is drawn with the highlight
                                    // colours, and all other rows get the plain ones.
                                    if (selectedIndex == i){
                                        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_00b192))
                                        tvTitle.setBackgroundColor(ContextCompat.getColor(context,R.color.color_f0f5f4))
                                    }else{
                                        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.holo_black))
                                        tvTitle.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
                                    }

                                }
                                .itemClickListener { i: Int, _: SGDataBean ->
                                    if (selectedIndex != i){

                                        selectedIndex = i
                                        categoryRv.adapter?.notifyDataSetChanged()

                                        val pid = sg.dataList[selectedIndex].pid
                                        val id = sg.dataList[selectedIndex].id
                                        loadGoodsList(pid,id)
                                    }
                                }
                                .create()

                }

                // The first category is loaded at the start, which matches the initial
                // selectedIndex of 0.
                var pid = this[0].pid
                var id = this[0].id
                loadGoodsList(pid,id)

                // Refresh is enabled only now, because its listener needs shopData to find the
                // selected category.
                refreshLayout?.let {
                    it.setEnableRefresh(true)
                }

            }

        }
    }
    companion object {

        private const val SEX_PARAM1 = "sex"

        private const val ACCOUNT_TXT_PARAM2 = "account_txt"
        private const val PWD_PARAM3 = "pwd"


        /**
         * Packs the sex bean and credentials into the arguments that onCreate reads back under the
         * same keys.
         */
        @JvmStatic
        fun newInstance(sex: SexBean, accountTxt: String?, pwd: String?) : NewBuyFragment {

            return NewBuyFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(SEX_PARAM1,sex)
                    putString(ACCOUNT_TXT_PARAM2,accountTxt)
                    putString(PWD_PARAM3,pwd)
                }
            }
        }
    }
}
