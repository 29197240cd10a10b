/*
 * Drives a paged list screen. initView sets the RecyclerView's layout manager and hooks
 * pull-to-refresh and load-more to getData, then asks for the first page. getData works out the
 * page number, adds page and pagesize to the map from getMap, and passes it with the activity to
 * the caller's queryPhp. The request code must then call successBlock or errorBlock, which stop
 * the indicator, fix page and fill dataList. register and unregister are tied to onCreate and
 * onDestroy.
 */
package com.elrivia.base.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.elrivia.utils.showToast
import com.fingerth.commonadapter.recycleradapter.CommonRecyclerAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import android.support.v7.widget.RecyclerView

abstract class AListOfFragment<T> constructor(layoutId:Int): BaseFragment(layoutId) {

    var adapter: CommonRecyclerAdapter<T>? = null

    /**
     * Page number starting at 1: reset to 1 on refresh, raised by one on load-more, and lowered
     * again by errorBlock when a load-more fails.
     */
    var page = 1

    var pagesize = 12

    /**
     * Holds every loaded page in order and is cleared only when a page-1 result succeeds.
     */
    var dataList = ArrayList<T>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        register()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister()
    }

    /**
     * 网络请求初始化
     */
    fun initView(spanCount:Int, getArg:(Bundle)->Unit = {},queryPhp:(Activity,Map<String,String>)->Unit){
        arguments?.let {
            getArg.invoke(it)
        }
        getRv()?.apply {
            // spanCount 1 gives a vertical list, and any other value, such as 3, gives a grid with
            // that many columns.
            layoutManager = if(spanCount == 1) LinearLayoutManager(context) else GridLayoutManager(context,spanCount)
        }
        getRefreshLayout()?.apply {
            setOnRefreshListener(object :OnRefreshListener{
                override fun onRefresh(it: RefreshLayout) {
                    getData(true,queryPhp)
                }
            })
            setOnLoadMoreListener(object :OnLoadMoreListener{
                override fun onLoadMore(it: RefreshLayout) {
                    getData(false,queryPhp)
                }
            })
        }
        getData(true,queryPhp)
    }

    /**
     * 网络请求
     */
    private fun getData(isRefresh: Boolean,queryPhp:(Activity,Map<String,String>)->Unit){
        // For example, page 2 becomes 3 on load-more, and refresh sets it to 1.
        page = if(isRefresh) 1 else page+1

        val map = getMap()
        map["page"] = page.toString()
        map["pagesize"] = pagesize.toString()

        // With no activity the request is skipped, but page keeps its new value.
        activity?.let {
            queryPhp(it,map)
        }
    }

    /**
     * 刷新列表
     */
    fun refreshList(queryPhp:(Activity,Map<String,String>)->Unit){
        getData(true,queryPhp)
    }


    /**
     * 错误回调
     */
    fun errorBlock(){
        getRefreshLayout()?.let {
            // Lowering page after a failed load-more makes the next attempt ask for the same page,
            // so a failed page 3 sets it back to 2.
            if(page == 1) it.finishRefresh() else {
                page -= 1
                it.finishLoadMore()
            }
            // The toast sits inside the refresh-layout let, so it shows only when getRefreshLayout
            // returns a layout.
            activity?.let {
                "网络错误".showToast(it)
            }
        }
    }

    /**
     * 成功回调
     */
    fun successBlock(enableLoad:Boolean,list:List<T>){
        // Without a refresh layout the results are dropped and the adapter is not rebuilt.
        getRefreshLayout()?.let {
            if(page == 1) it.finishRefresh() else it.finishLoadMore()
            // A page-1 result replaces the old items instead of being added after them.
            if(page!=1) it.finishLoadMore() else {
                it.finishRefresh()
                dataList.clear()
            }
            // enableLoad decides whether more load-more gestures can fire.
            it.setEnableLoadMore(enableLoad)
            dataList.addAll(list)
            // initAdapter is run on the UI thread, so successBlock can be called from any thread.
            activity?.runOnUiThread {
                initAdapter()
            }
        }
    }

    /**
     * 初始化adapter
     */
    abstract fun initAdapter()

    /**
     * 网络请求参数
     */
    abstract fun getMap():MutableMap<String,String>

    /**
     * list
     */
    abstract fun getRv():RecyclerView?

    /**
     * 刷新控件
     */
    abstract fun getRefreshLayout():RefreshLayout?

    /**
     * 注册
     */
    abstract fun register()

    /**
     * 反注册
     */
    abstract fun unregister()

}
