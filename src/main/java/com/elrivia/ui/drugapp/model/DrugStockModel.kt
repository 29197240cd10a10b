/*
 * Builds the form for entering a drug into stock, or editing an existing stock record when a
 * DrugStock arrives under "data". The form has eight FormItems, prefilled from that record. The
 * two picker fields open a list activity in choice mode and write the chosen item back into the
 * field, keeping its id as the tag. On submit, the parameters from createParams get the record id
 * when editing and are posted as JSON. Success is reported as a chain of events, signals
 * "update_drug_list" and clears DrugStocks.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.ui.drugapp.activity.DrugAssMembersActivity
import com.elrivia.ui.drugapp.activity.DrugManagedListActivity
import com.elrivia.ui.drugapp.activity.DrugStockRecordsActivity
import com.elrivia.ui.drugapp.data.DrugStocks
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.ui.drugapp.data.bean.DrugStock
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemContent
import com.elrivia.ui.drugapp.widget.FormItemType
import com.elrivia.ui.drugapp.widget.FormItemView
import com.elrivia.utils.byme.DialogUtils
import java.util.Date

/** 药品入库的 MODEL */
class DrugStockModel(
    application: Application,
    args: Bundle
) : CommonAdditionModel(application, args) {
    /**
     * Null means a new entry. Every defaultContent below reads it with safe calls, so a new form
     * starts empty.
     */
    private val data: DrugStock? = args.getParcelable("data")
    /**
     * Fixed at construction. It picks the title, the button and loading texts, and whether submit
     * adds an "id" parameter.
     */
    internal val isEditMode: Boolean = data != null

    /**
     * The parametersGetters change what is sent. The drug and dealer items send the content tag,
     * not the shown text. The count item sends its text twice, as in_num and s_num. The payment
     * item sends the selected index as a string, which starts at -1 for a new entry.
     */
    override val items: List<FormItem> = listOf(

        FormItem(
            type = FormItemType.TYPE_CLICK_CHOICE,
            name = "药品",
            key = "did",
            hint = "点击选择入库药品",
            defaultContent = FormItemContent(
                text = data?.drug?.name,
                imageUrl = data?.drug?.pic,
                tag = data?.drugId
            ),
            parametersGetter = { mapOf(it.key to it.contentTag?.toString()) },
            itemClickListener = { itemView, _ ->
                itemView.context.getAppCompatActivity()?.let {
                    // Request code 1 marks the drug pick and the dealer pick uses 2, but neither
                    // callback checks requestCode or resultCode. An Intent without a Drug under
                    // "result" leaves the field unchanged.
                    BridegRequest(it).startActivityForResult(
                        Intent(it, DrugManagedListActivity::class.java).apply {
                            // The only launch extra is DrugManagedListModel.KEY_CHOICE_MODE.
                            putExtras(arrayOf(DrugManagedListModel.KEY_CHOICE_MODE).toBundle())
                        }, 1, object : ActivityResultCallback {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                // The drug id goes into the tag, which the item sends as "did".
                                // The name and picture are only shown.
                                data?.getParcelableExtra<Drug>("result")?.let { drug ->
                                    itemView.setResult(FormItemContent(
                                        text = drug.name,
                                        imageUrl = drug.pic,
                                        tag = drug.id
                                    ))
                                }
                            }
                        }
                    )
                }
            }
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "进货价格",
            key = "iprice",
            defaultContent = FormItemContent(text = data?.price),
            hint = "点击输入药品进货价格",
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "入库数量",
            key = "count",
            defaultContent = FormItemContent(text = data?.count?.toString()),
            hint = "点击输入药品入库数量",
            inputType = InputType.TYPE_CLASS_NUMBER,
            parametersGetter = { mapOf("in_num" to it.contentText, "s_num" to it.contentText) }
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "生产批号",
            key = "batch_num",
            defaultContent = FormItemContent(text = data?.batchNumber),
            hint = "点击输入药品生产批号",
            inputType = InputType.TYPE_CLASS_NUMBER
        ),

        FormItem(
            type = FormItemType.TYPE_CLICK_CHOICE,
            name = "有效期",
            key = "endtime",
            defaultContent = FormItemContent(text = data?.endtime),
            hint = "点击选择药品有效期",
            itemClickListener = { itemView, _ ->
                DialogUtils.showTimePickerDialog(itemView.context, object : DialogUtils.OnConfirmListener<String> {
                    override fun onConfirm(t: String?) {
                        // The picker always opens on today's date in yyyy-MM-dd form, even when
                        // the field already holds a date. The confirmed string replaces the text
                        // and sets no tag.
                        itemView.setResult(FormItemContent(text = t))
                    }
                }).setSelectedTime(format(Date(), "yyyy-MM-dd"))
            }
        ),

        FormItem(
            type = FormItemType.TYPE_CLICK_CHOICE,
            name = "经销商",
            key = "jxs",
            defaultContent = FormItemContent(text = data?.dealer, tag = data?.dealer),
            hint = "点击选择经销商",
            parametersGetter = { mapOf(it.key to it.contentTag?.toString()) },
            itemClickListener = { itemView, _ ->
                itemView.context.getAppCompatActivity()?.let {
                    BridegRequest(it).startActivityForResult(
                        Intent(it, DrugAssMembersActivity::class.java).apply {
                            // Passes both the dealer-list key and the choice-mode key, unlike the
                            // drug picker, which passes only choice mode.
                            putExtras(
                                arrayOf(DrugAssMembersModel.KEY_DEALER_LIST, DrugAssMembersModel.KEY_CHOICE_MODE).toBundle()
                            )
                        }, 2, object : ActivityResultCallback {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                data?.getParcelableExtra<DrugAssMember>("result")?.let {
                                    // Name and tel are joined by a space, and the unit goes on a
                                    // new line only when it is not empty. For example, name "A",
                                    // tel "555" and no unit gives "A 555", while unit "B" gives "A
                                    // 555\nB". In edit mode the default tag is data.dealer itself,
                                    // so an un-repicked field sends that value.
                                    itemView.setResult(FormItemContent(
                                        text = it.name + " " + it.tel + if (it.unit.isNullOrEmpty()) "" else "\n${it.unit}",
                                        tag = it.id
                                    ))
                                }
                            }
                        }
                    )
                }
            }
        ),

        FormItem(
            type = FormItemType.TYPE_RADIO_CHOICE,
            name = "货款",
            key = "is_pay",
            requiredPrompt = "请选择货款状态",
            items = listOf("未付", "已付"),
            defaultContent = FormItemContent(selectedPosition = data?.isPay ?: -1),
            parametersGetter = { mapOf(it.key to it.contentSelectedPosition.toString()) }
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "备注",
            key = "remark",
            defaultContent = FormItemContent(text = data?.remark),
            hint = "点击输入备注"
        )
    )

    /**
     * Both texts are set once from isEditMode and do not change later.
     */
    override val title: CharSequence = opt(isEditMode, "修改药品入库", "药品入库")
    override val submitText: CharSequence = opt(isEditMode, "确认修改", "确认入库")

    /**
     * 添加菜单项
     */
    override fun addMenuItemsTo(menu: Menu) {
        // Adds one always-shown action that leads to the stock records screen.
        menu.add("入库记录").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                // The click does not start the activity itself. It assigns a SingleEvent with code
                // -1, carrying the Intent, to the event field for the UI to act on.
                event = SingleEvent(-1, null as String?).apply {
                    intent = Intent(getApplication<Application>(), DrugStockRecordsActivity::class.java).apply {
                        // An empty pair array, so the records screen gets empty extras.
                        putExtras(arrayOf<Pair<String, Any?>>().toBundle())
                    }
                }
                // Returning true consumes the click.
                true
            }
        }
    }

    /**
     * 提交表单
     */
    override fun submit() {
        // If createParams returns null, no request is made.
        createParams()?.let { map ->
            data?.let {
                // Only an edited record adds its id, sent as a string beside the form fields to
                // the same action.
                map["id"] = it.id.toString()
            }
            request(map)
        }
    }

    /**
     * The whole params map is serialized into one "data" JSON value beside the action name. The
     * plugins are set up inside post, before request() sends the call.
     */
    private fun request(params: Map<String, String>): NiceOkFaker = post {
        requestPlugin("http://www.drugstock.example/api/jkb.php?",
                "action" to "add_drugs_storage", //添加药品
                "data" to params.toJson())
        simpleResponsePlugin()
        // onEvent passes loader events straight to event. On error, the thrown message is shown,
        // or a failure text for the current mode when there is none. On success, three events are
        // emitted as one: a message with code 9, opening the records screen, and finishing the
        // activity. After that the "update_drug_list" bus is called and DrugStocks is cleared.
        loadPlugin(message = opt(isEditMode, "正在修改...", "正在添加..."), onEvent = { event = it }, onError = {
            event = singleEvent(it.getErrorMessage() ?: opt(isEditMode, "修改失败", "添加失败"))
        }, onApply = {
            event = eventOf(
                singleEvent(9, opt(isEditMode, "修改成功", "添加成功")),
                SingleEvent(-1, null as String?).apply {
                    // This builds the same records Intent as the menu action, so a successful save
                    // also leads to the records screen.
                    intent = Intent(getApplication<Application>(), DrugStockRecordsActivity::class.java).apply {
                        putExtras(arrayOf<Pair<String, Any?>>().toBundle())
                    }
                },
                activityFinisher()
            )
            simpleLiveBus("update_drug_list").call()
            DrugStocks.clear()
        })
    }.request()
}
