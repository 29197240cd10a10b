/*
 * Builds the add-or-edit form for one drug record and submits it to the server. A Drug passed
 * under "data" in the arguments switches the form to edit mode and prefills every field. Typing an
 * approval number longer than four characters looks up matching drug details and fills in name,
 * specification, manufacturer and indications. The picture field stores a local file path, and the
 * category field stores the category id in the item's tag. On submit, the parameters are gathered,
 * the picture is uploaded first when one is set, and the form is posted; success finishes the
 * activity and signals the drug list and detail buses.
 */
package com.elrivia.ui.drugapp.model

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.genericResponsePlugin
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.ui.drugapp.activity.DrugCategoriesActivity
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.ui.drugapp.data.bean.DrugExtraInfo
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemContent
import com.elrivia.ui.drugapp.widget.FormItemType
import com.elrivia.utils.FileUpper
import com.elrivia.utils.PictureSelectType
import com.elrivia.utils.PictureSelector
import kotlinx.coroutines.launch

internal class DrugAdditionModel(application: Application, args: Bundle) : CommonAdditionModel(application, args) {

    /**
     * The drug being edited, or null when adding a new one; the form defaults, the editable flag
     * of the approval field and the submitted id all derive from it.
     */
    private val data: Drug? = args.getParcelable("data")

    /**
     * Edit mode locks the approval number field and selects the edit wording for the title, button
     * and progress and result messages.
     */
    internal val isEditMode = data != null

    /**
     * Order here is the order the fields are shown in. Fields with a parametersGetter build their
     * own request entries; the picture sends its path under "pic", and the category sends both
     * "type_name" and "type_id".
     */
    override val items: List<FormItem> = listOf(
        FormItem(
            type = FormItemType.TYPE_CLICK_CHOICE,
            name = "药品图片",
            hint = "点击上传药品图片",
            key = "pic",
            required = false,
            items = listOf("拍照", "从手机相册中选择"),
            defaultContent = FormItemContent(imageUrl = data?.pic),
            parametersGetter = { mapOf(it.key to it.contentImageUrl) },
            itemSelectedListener = { view, choice ->
                view.context.getAppCompatActivity()?.let {
                    // Choice index 0, the first menu entry, opens the camera and any other index
                    // opens the album. The picked file's absolute local path becomes the field's
                    // content, to be uploaded later in request.
                    PictureSelector(it).start(
                            if (choice == 0)
                                PictureSelectType.CAMERA
                            else
                                PictureSelectType.ALBUM, 1
                    ) { _, file ->
                        view.setResult(FormItemContent(imageUrl = file.absolutePath))
                    }
                }
            }
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "批准文号",
            key = "approval",
            hint = "点击输入药品批准文号",
            defaultContent = FormItemContent(data?.approval),
            isEditable = data == null,
            itemChangedListener = { _, content ->
                content.text?.toString()?.also {
                    // Elvis binds tighter than the comparison, so this reads (length or 0) > 4.
                    // Each further change past four characters, such as typing the fifth and
                    // sixth, fires another lookup.
                    if (it?.length ?: 0 > 4) {
                        // The returned request handle is ignored; any result arrives through
                        // fillContent.
                        setSuggestDrug(it)
                    }
                }
            },
            itemClickListener = { view, _ ->
                // Prefill the usual approval number prefix
                if (view.isContentEmpty) {
                    // The prefix is inserted only into an empty field, so a number already typed
                    // or loaded for editing is never overwritten.
                    view.setResult(FormItemContent("国药准字"))
                }
            }
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "条形码",
            key = "barcord",
            hint = "点击输入药品条形码",
            inputType = InputType.TYPE_CLASS_NUMBER,
            defaultContent = FormItemContent(data?.barcode)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "药品名称",
            key = "name",
            hint = "点击输入药品名称",
            defaultContent = FormItemContent(data?.name)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "商品名",
            key = "sname",
            hint = "点击输入药品商品名",
            required = false,
            defaultContent = FormItemContent(data?.tradeName)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "剂型",
            key = "dosage",
            hint = "点击输入药品剂型",
            defaultContent = FormItemContent(data?.dosage)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "规格",
            key = "size",
            hint = "点击输入药品规格",
            defaultContent = FormItemContent(data?.size)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "生产单位",
            key = "manufacture",
            hint = "点击输入药品生产单位",
            defaultContent = FormItemContent(data?.manufacture)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "用法用量",
            key = "usages",
            hint = "点击输入药品用法用量",
            required = false,
            defaultContent = FormItemContent(data?.usages)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "功能主治",
            key = "indication",
            hint = "点击输入药品功能主治",
            required = false,
            defaultContent = FormItemContent(data?.indication)
        ),

        FormItem(
            type = FormItemType.TYPE_CLICK_CHOICE,
            name = "所属类别",
            hint = "点击选择药品所属类别",
            key = "type_name",
            defaultContent = FormItemContent(data?.categoryName, tag = data?.categoryId),
            parametersGetter = {
                mapOf(
                        it.key to it.contentText,
                        "type_id" to it.contentTag?.toString()
                )
            },
            itemClickListener = { view, _ ->
                view.context.getAppCompatActivity()?.let {
                    // Opens the category list in choice mode so that it returns a selection
                    // instead of only browsing.
                    val intent = Intent(it, DrugCategoriesActivity::class.java)
                    intent.putExtras(arrayOf(DrugCategoriesModel.KEY_CHOICE_MODE).toBundle())
                    // Request code 1 is passed to BridegRequest along with the callback that
                    // handles this one result.
                    BridegRequest(it).startActivityForResult(intent, 1, object : ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            // A cancelled or failed pick leaves the current category unchanged.
                            if (resultCode == Activity.RESULT_OK) {
                                data?.getParcelableExtra<DrugCategory>("result")?.also {
                                    // The category name is shown as the text, while its id goes
                                    // into the tag, which parametersGetter sends as "type_id".
                                    view.setResult(FormItemContent(it.name, tag = it.id))
                                }
                            }
                        }
                    })
                }
            }
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "零售价格",
            key = "price",
            hint = "点击输入药品零售价格",
            inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL,
            defaultContent = FormItemContent(data?.price)
        ),

        FormItem(
                type = FormItemType.TYPE_INPUT,
                name = "有效期预警",
                key = "v_warning",
                hint = "点击输入有效期预警天数",
                inputType = InputType.TYPE_CLASS_NUMBER,
                defaultContent = FormItemContent(data?.validityWarning)
        ),

        FormItem(
                type = FormItemType.TYPE_INPUT,
                name = "库存预警数",
                key = "i_warning",
                hint = "点击输入药品库存预警数",
                inputType = InputType.TYPE_CLASS_NUMBER,
                defaultContent = FormItemContent(data?.stockWarning)
        ),

        FormItem(
            type = FormItemType.TYPE_INPUT,
            name = "备注",
            key = "remark",
            hint = "点击输入备注内容",
            required = false,
            defaultContent = FormItemContent(data?.remark)
        )
    )

    /**
     * The same opt call is used for each edit-or-add wording choice in this class.
     */
    override val title: CharSequence = isEditMode.opt("修改药品", "添加药品")

    override val submitText: CharSequence = isEditMode.opt("确认修改", "确认添加")

    override fun submit() {
        // When createParams yields null, nothing is sent.
        createParams()?.also {_params ->
            data?.also {
                // In edit mode the existing id is added as a string, because the parameter map
                // holds only strings; without it the request carries no id.
                _params["id"] = "${it.id}"
            }
            request(_params)
        }
    }

    private fun request(params: MutableMap<String, String>) {
        // Launched in viewModelScope, so the upload and post are bound to this model's lifetime.
        viewModelScope.launch {
            val localPath = params["pic"]
            val result = mutableMapOf<String, String>()

            // Upload the local picture first and send its remote address instead
            if (!localPath.isNullOrEmpty()) {
                // uploadTo fills result with entries keyed by the local path. On failure, a
                // one-time message is shown and the post is skipped entirely.
                if (!FileUpper.uploadTo(result, coroutineContext, listOf(localPath))) {
                    setEvent(singleEvent("图片上传失败"))
                    return@launch
                }
                // The local path is replaced with the uploaded value. getValue throws
                // NoSuchElementException if result has no entry for this path.
                params["pic"] = result.getValue(localPath)
            }

            post {
                // Both adding and editing use the same "add_drugs" action; all form fields travel
                // as one JSON string under "data".
                requestPlugin("http://www.drugapp.example/api/jkb.php?",
                        "action" to "add_drugs",
                        "data" to params.toJson())

                simpleResponsePlugin()

                // The progress message follows the mode. The lambdas forward events, turn an error
                // into a message, and handle success.
                loadPlugin(isEditMode.opt("正在修改...", "正在添加..."), {
                               setEvent(it)
                           }, { error ->
                               error.getErrorMessage().also {
                                   // When the error yields no message, a generic failure text for
                                   // the current mode is shown instead.
                                   setEvent(singleEvent(it ?: isEditMode.opt("修改失败", "添加失败")))
                               }
                           }, {
                               // A success message and an activity finisher are combined into one
                               // event, so the message is shown as the form closes.
                               setEvent(eventOf(singleEvent(9, isEditMode.opt("修改成功", "添加成功")),
                                                activityFinisher()))

                               // Observers of these bus names are signalled after every successful
                               // save, so screens showing the list or the detail can refresh.
                               simpleLiveBus("update_drug_list").call()
                               simpleLiveBus("update_drug_detail").call()
                           })
            }.request()
        }
    }

    /**
     * Queries the server for drug details by approval number and passes a successful DrugExtraInfo
     * result to fillContent.
     */
    private fun setSuggestDrug(approval: String): NiceOkFaker {
        return post {
            requestPlugin("http://www.drugapp.example/api/jkb.php?", "get_drugs",
                    "approval" to approval)
            genericResponsePlugin<DrugExtraInfo>("status", 1, "data")
            onSuccess<DrugExtraInfo> {
                fillContent(it)
            }
        }.request()
    }

    /**
     * Only the four keys matched below are overwritten; every other field keeps what the user
     * entered. For example, info.spec goes into the "size" field and info.func into "indication".
     */
    internal fun fillContent(info: DrugExtraInfo) {
        items.forEach {
            when (it.key) {
                "indication" -> {
                    it.setContentText(info.func, true)
                }
                "manufacture" -> {
                    it.setContentText(info.manufacturer, true)
                }
                "name" -> {
                    it.setContentText(info.name, true)
                }
                "size" -> {
                    it.setContentText(info.spec, true)
                }
                else -> Unit
            }
        }
    }
}
