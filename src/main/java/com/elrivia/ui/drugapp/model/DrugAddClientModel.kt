/*
 * Drives the add-or-edit client form. A DrugAssMember passed under "data" puts the model in edit
 * mode and pre-fills the name, phone and unit fields. On submit, the validated parameters get the
 * client's id (edit mode only) and type "2", and are then posted. The load plugin forwards
 * progress events and turns failures into a message event. On success it emits a success code with
 * an activity-finishing event, clears DrugAssMembers and calls the "update_drug_dealer_list" bus.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.os.Bundle
import android.text.InputType
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.ui.drugapp.data.DrugAssMembers
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemContent
import com.elrivia.ui.drugapp.widget.FormItemType

class DrugAddClientModel(application: Application, args: Bundle) : CommonAdditionModel(application, args) {
    /**
     * Null when adding a new client; this alone decides isEditMode and so every mode-dependent
     * title, label and message.
     */
    private val client = args.getParcelable<DrugAssMember>("data")
    val isEditMode = client != null
    /**
     * Only the unit item is optional, so name and phone must pass validation before createParams
     * returns a map.
     */
    override val items = listOf(
            FormItem(FormItemType.TYPE_INPUT, "姓名", "name", hint = "点击输入姓名",
                    defaultContent = FormItemContent(client?.name)),
            FormItem(FormItemType.TYPE_INPUT, "手机号", "tel", hint = "点击输入手机号", inputType = InputType.TYPE_CLASS_PHONE,
                    defaultContent = FormItemContent(client?.tel)),
            FormItem(FormItemType.TYPE_INPUT, "单位名称", "dw", hint = "点击输入单位名称", required = false,
                    defaultContent = FormItemContent(client?.unit))
    )
    override val title: CharSequence = opt(isEditMode, "修改客户", "添加客户")
    override val submitText: CharSequence = opt(isEditMode, "确认修改", "确认添加")

    override fun submit() {
        // Nothing is sent when createParams returns null, because it has already set the prompt
        // event.
        createParams()?.let {
            // The id is added only in edit mode; the same endpoint and action handle both adding
            // and editing.
            client?.run { it["id"] = id.toString() }
            it["type"] = "2"
            request(it)
        }
    }

    // Posts the client to the server; type "2" marks a client entry
    private fun request(params: Map<String, String>): NiceOkFaker = post {
        requestPlugin("http://www.backend.example/api/jkb.php?", "add_my_dealer", params)
        simpleResponsePlugin()
        loadPlugin(
                opt(isEditMode, "正在修改...", "正在添加..."),
                { setEvent(it) },
                {
                    // The server's error message is used first; if there is none, a generic
                    // failure text for the current mode is shown.
                    val message = it.errorMessage ?: opt(isEditMode, "修改失败", "添加失败")
                    setEvent(singleEvent(message))
                },
                {
                    // The result code and the activity finisher are sent as one combined event.
                    setEvent(eventOf(
                            singleEvent(CODE_SUBMIT_SUCCESS, opt(isEditMode, "修改成功", "添加成功")), activityFinisher()))
                    // The shared member cache is cleared before the bus is called, so a listener
                    // that reads DrugAssMembers does not see the old entries.
                    DrugAssMembers.clear()
                    simpleLiveBus("update_drug_dealer_list").call()
                }
        )
    }.request()
}
