/*
 * Runs a drug stock-out form whose table is a DrugDeliveryEditorAdapter. getAdapter must be called
 * before submit; until then, submit does nothing. submit copies the adapter's parameters, adds the
 * username and posts them as "add_out_storage". On success it shows a message, opens
 * DrugDeliveryRecordsActivity, finishes the current screen, signals "update_drug_list" and empties
 * DrugStocks.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.database.UserManager
import com.elrivia.ui.drugapp.activity.DrugDeliveryRecordsActivity
import com.elrivia.ui.drugapp.adapter.DrugDeliveryEditorAdapter
import com.elrivia.ui.drugapp.data.DrugStocks

class DrugDeliveryModel(application: Application, args: Bundle) : AndroidArgsViewModel(application, args) {

    /**
     * 表格适配器
     */
    private var adapter: DrugDeliveryEditorAdapter? = null

    /**
     * 设置表格
     */
    fun getAdapter(recyclerView: RecyclerView): DrugDeliveryEditorAdapter {
        // Each call builds a fresh adapter and replaces the stored one, so submit reads the table
        // most recently attached.
        return DrugDeliveryEditorAdapter(recyclerView.context).also {
            adapter = it
            recyclerView.adapter = it
        }
    }

    /**
     * 提交操作
     */
    fun submit() {
        // toMutableMap makes a copy, so adding username leaves the adapter's own map unchanged. A
        // null adapter or null parameters skips the request.
        adapter?.parameters?.toMutableMap()?.also { params ->
            // 添加用户信息
            params["username"] = UserManager.getUsername().orEmpty()
            // 网络请求
            request(params)
        }
    }

    /**
     * 网络请求
     */
    private fun request(params: Map<String, Any>): NiceOkFaker = post {
        requestPlugin("http://www.drugapp.example/api/jkb.php?", "add_out_storage", params)
        simpleResponsePlugin()
        // No loading text is given here, unlike the dealer form.
        loadPlugin(onEvent = {
            setEvent(it)
        }, onError = {
            setEvent(singleEvent(when (val text = it.getErrorMessage()) {
                // This fallback applies only when the error carries no message.
                null -> "出库失败"
                else -> text
            }))
        }) {
            // 提示出库成功，跳转出库记录页面，并关闭当前窗口
            setEvent(eventOf(
                    singleEvent("出库成功"),
                    SingleEvent(-1, null).apply {
                        // The navigation event comes after the message and before the finisher in
                        // eventOf.
                        intent = Intent(getApplication<Application>(), DrugDeliveryRecordsActivity::class.java).apply {
                            putExtras(toBundle())
                        }
                    },
                    activityFinisher()))
            // 刷新药品列表
            simpleLiveBus("update_drug_list").call()
            // 清除缓存的药品列表
            DrugStocks.clear()
        }
    }.request()

}
