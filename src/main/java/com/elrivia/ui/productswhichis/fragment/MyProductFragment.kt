/*
 * Lists one status of a supplier's products in a paged, refreshable list backed by a PHP endpoint.
 * initView reads the arguments set by newInstance and hands queryPhp to the base list fragment as
 * its page loader. queryPhp reports each reply through successBlock or errorBlock. The adapter's
 * delete callback posts a type-3 request, prunes the local list and posts DeleteMyProductEvent.
 * EventBus handlers reload the list when a product is modified or a matching refresh event
 * arrives.
 */
package com.elrivia.ui.productswhichis.fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import com.elrivia.base.fragment.AListOfFragment
import com.elrivia.bean.AddGoodsPermissionBean
import com.elrivia.bean.BaseBean
import com.elrivia.bean.MyHealthProductBean
import com.elrivia.bean.event.DeleteMyProductEvent
import com.elrivia.bean.event.ModifyMyProductEvent
import com.elrivia.bean.event.RefreshMyProductEvent
import com.elrivia.bean.event.RefreshMyProductEvent1
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.adapter.MyProductRvAdapter
import com.elrivia.utils.showToast
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.fragment_my_product.*
import okhttp3.Call

class MyProductFragment : AListOfFragment<MyHealthProductBean.DataBean>(R.layout.fragment_my_product) {

    /**
     * On page 1 it first posts RefreshMyProductEvent. It then sends the common MapUtils parameters
     * plus the paging fields as a form POST and parses the reply as MyHealthProductBean.
     */
    private fun queryPhp(
            act: Activity,
            map: Map<String, String>
    ) {
        if (page == 1) EventBus.getDefault().post(RefreshMyProductEvent())
        var map1 = mutableMapOf("action" to "goods", "page" to page.toString(), "pagesize" to pagesize.toString())
        // A non-empty filter map goes out as one JSON string under "data", e.g.
        // {"type":"2","supplier_id":"7","status":"1"}.
        if (map.isNotEmpty()) map1.put("data", Gson().toJson(map))
        val map2: MutableMap<String, String> = MapUtils.getMap(act)
        // putAll runs after MapUtils.getMap, so action, page, pagesize and data override any
        // common keys with the same names.
        map2.putAll(map1)
        Log.v("httplog", "map  = " + Gson().toJson(map2))
        OkHttpUtils.post().apply {
            for (s in map2) addParams(s.key, s.value)
        }.url("https://www.service.example/api/jkb.php?").build().execute(
                object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        Log.v("httplog", "response = " + response)
                        try {
                            Gson().fromJson(response, MyHealthProductBean::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }?.apply {
                            this.data?.apply {
                                // The first argument says whether a full page came back: with
                                // pagesize 20, 20 items give true and 12 give false.
                                successBlock(size == pagesize, this)
                            } ?: errorBlock()
                        } ?: errorBlock()
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        errorBlock()
                    }
                }
        )
    }

    /**
     * The status filter from the arguments. It is also compared with the statuses of incoming
     * events.
     */
    var status: String? = null
    private var pBean: AddGoodsPermissionBean? = null
    override fun initView() {
        fun getArg(bundle: Bundle) {
            status = bundle.getString(ARG_PARAM1)
            pBean = bundle.getSerializable(ARG_PARAM2) as AddGoodsPermissionBean?
        }
        // status and pBean are assigned only inside getArg, so they stay null until the base
        // initView calls it.
        initView(1, ::getArg) { act, map -> queryPhp(act, map) }
    }

    override fun initAdapter() {
        // Nothing is built until both the activity and the permission bean exist. The adapter is
        // created once, and later calls only notify it.
        if (activity != null && pBean != null) {
            if (rv.adapter == null) rv.adapter = MyProductRvAdapter(
                    activity!!, dataList, pBean!!, status,
                    { cliStr, position ->
                        // deletes the product on the server, then drops it from the list
                        cliStr?.let {
                            val act: Activity = activity!!
                            var map =
                                    mutableMapOf("type" to "3", "id" to cliStr)
                            // The delete reuses the list request's shape, with a fixed page 1,
                            // pagesize 20 and a type-3 payload carrying the id.
                            var map1 = mutableMapOf("action" to "goods", "page" to 1.toString(), "pagesize" to 20.toString())
                            if (map.isNotEmpty()) map1.put("data", Gson().toJson(map))
                            val map2: MutableMap<String, String> = MapUtils.getMap(act)
                            map2.putAll(map1)
                            Log.v("httplog", "map  = " + Gson().toJson(map2))
                            OkHttpUtils.post().apply {
                                for (s in map2) addParams(s.key, s.value)
                            }.url("https://www.service.example/api/jkb.php?").build().execute(
                                    object : StringCallback() {
                                        override fun onResponse(response: String?, id: Int) {
                                            Log.v("httplog", "response = " + response)
                                            try {
                                                Gson().fromJson(response, BaseBean::class.java)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                null
                                            }?.apply {
                                                // Inside apply, status is the reply's numeric
                                                // status, not the fragment's. The row is dropped
                                                // only when the reply is 1 and the item at position
                                                // still has this id, so a shifted list stays intact.
                                                if (status == 1 && dataList.getOrNull(position)?.id == cliStr) dataList.removeAt(position)
                                                // This call now only notifies the existing adapter,
                                                // and on page 1 it updates the empty view.
                                                initAdapter()
                                                msg?.showToast(activity)
                                                // The fragment's status is qualified explicitly
                                                // because BaseBean also has a status.
                                                EventBus.getDefault().post(DeleteMyProductEvent(this@MyProductFragment.status))
                                            } ?: "网络错误！".showToast(activity)
                                        }

                                        override fun onError(call: Call?, e: Exception?, id: Int) {
                                            "网络错误！".showToast(activity)
                                        }
                                    }
                            )
                        }
                    })
            else rv.adapter?.notifyDataSetChanged()
        }
        // The empty view is only updated on page 1, so an empty later page never shows it over
        // loaded rows.
        if (page == 1) {
            if (dataList.isEmpty()) noProductLayout.visibility = View.VISIBLE
            else noProductLayout.visibility = View.GONE
        }
    }

    override fun getRv() = rv

    override fun getRefreshLayout() = refreshLayout

    /**
     * The !! operators throw if status or pBean.supplier.id is null.
     */
    override fun getMap() = mutableMapOf("type" to "2", "supplier_id" to "${pBean?.supplier?.id!!}", "status" to status!!)

    companion object {

        private const val ARG_PARAM1 = "status"
        private const val ARG_PARAM2 = "AddGoodsPermissionBean"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 status of the products to list.
         * @return A new instance of fragment MyProductFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, pBean: AddGoodsPermissionBean?) =
                MyProductFragment().apply {
                    // The bundle carries status and the permission bean into getArg, including
                    // after fragment recreation.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putSerializable(ARG_PARAM2, pBean)
                    }
                }
    }

    override fun register() {
        EventBus.getDefault().register(this)
    }

    override fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ModifyMyProductEvent) {
        // The "1" list reloads on any modification. Other lists reload only when the event's
        // status equals theirs.
        when (status) {
            "1" -> refreshList({ act, map -> queryPhp(act, map) })
            else -> if (event.status == status) refreshList({ act, map -> queryPhp(act, map) })
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: RefreshMyProductEvent1) {
        if (status == event.status) refreshList({ act, map -> queryPhp(act, map) })
    }
}
