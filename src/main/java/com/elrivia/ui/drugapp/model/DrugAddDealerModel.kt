/*
 * Runs a three-field form that adds or edits a dealer. A DrugAssMember passed under "data"
 * switches it to edit mode, fills in the fields and chooses the edit texts. submit turns the form
 * into parameters, posts them as "add_my_dealer" and reports the outcome through setEvent.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.os.Bundle
import android.text.InputType

import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.ui.drugapp.data.DrugAssMembers
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemContent
import com.elrivia.ui.drugapp.widget.FormItemType

class DrugAddDealerModel(application: Application, args: Bundle) : CommonAdditionModel(application, args) {

    /**
     * Null when the screen opens for adding; every default content below then receives null.
     */
    private val data = args.getParcelable<DrugAssMember>("data")
    /**
     * Fixed at construction, so title, button text and loading text cannot change during the
     * model's life.
     */
    private val isEditMode = data != null

    /**
     * 表单项
     */
    override val items: List<FormItem> = listOf(
            FormItem(FormItemType.TYPE_INPUT, name = "姓名", key = "name", hint = "点击输入姓名", defaultContent = FormItemContent(data?.name)),
            FormItem(FormItemType.TYPE_INPUT, name = "手机号", key = "tel", hint = "点击输入手机号", inputType = InputType.TYPE_CLASS_PHONE, defaultContent = FormItemContent(data?.tel)),
            FormItem(FormItemType.TYPE_INPUT, name = "单位名称", key = "dw", hint = "点击输入单位名称", defaultContent = FormItemContent(data?.unit))
    )

    /**
     * 标题
     */
    override val title: CharSequence = isEditMode.opt("修改经销商", "添加经销商")

    /**
     * 按钮文本
     */
    override val submitText: CharSequence = isEditMode.opt("确认修改", "确认添加")

    /**
     * 提交操作
     */
    override fun submit() {
        // When createParams returns null, nothing is sent.
        createParams()?.also { params ->
            // 编辑模式
            data?.also {
                // Only edit mode adds id, so this is the one parameter that separates an edit
                // request from an add request here.
                params["id"] = "${it.id}"
            }
            // Sent in both modes, and it overwrites any form field with the same key.
            params["type"] = "1"
            // 网络请求
            request(params)
        }
    }

    /**
     * 网络请求
     */
    private fun request(params: Map<String, String>): NiceOkFaker = post {
        requestPlugin("http://www.drugapp.example/api/jkb.php?", "add_my_dealer", params)
        simpleResponsePlugin()
        // A null error message falls back to a mode-specific failure text. The trailing block runs
        // on success.
        loadPlugin(isEditMode.opt("正在修改...", "正在添加..."), onEvent = {
            setEvent(it)
        }, onError = {
            setEvent(singleEvent(when (val text = it.getErrorMessage()) {
                null -> isEditMode.opt("修改失败", "添加失败")
                else -> text
            }))
        }) {
            // 提示成功并关闭当前窗口
            setEvent(eventOf(
                    singleEvent(9, isEditMode.opt("修改成功", "添加成功")),
                    activityFinisher()))
            // 清除缓存数据
            DrugAssMembers.clear()
            // 通知更新经销商列表
            simpleLiveBus("update_drug_dealer_list").call()
        }
    }.request()

}
