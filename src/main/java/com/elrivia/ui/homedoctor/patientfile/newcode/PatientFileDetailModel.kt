/*
 * Builds the editable form for one patient record passed in the arguments bundle, and sends the
 * edits back. Each record field becomes an InfoItem in items, and some items open a list or date
 * picker dialog that writes the chosen text into the item. addItemsTo lays the items out with
 * dividers. commit checks the items in order (any change, then required fields, then per-item
 * checks), writes the values into the record by reflection, uploads it as JSON and posts the
 * result. Progress, prompts and results all reach the screen through setEvent.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.dialogs.dialog
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.getDp
import com.elrivia.base.better.kotlin.helper.parseDate
import com.elrivia.base.better.kotlin.helper.step
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.bean.TiZhiBean
import com.elrivia.bean.kentity.PatientFace
import com.elrivia.comm.App
import com.elrivia.data.dao.PatientFaceDao
import com.elrivia.ui.R
import com.elrivia.utils.BitmapUtils
import com.elrivia.utils.PhoneValidator
import com.elrivia.utils.byme.StringUtils
import com.elrivia.view.PlentyOfViewsContainer
import com.calvono.publicframework.widget.data_pick.CustomDatePicker
import com.hhh.liveeventbus.LiveEventBus
import dao.RecordFileBean
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PatientFileDetailModel(args: Bundle) : ArgsViewModel(args) {

    companion object {
        /**
         * Result code carried by the success event in commit, so the screen can tell a saved edit
         * apart from the other prompts.
         */
        const val CODE_EDIT_SUCCESS = 9
    }

    /**
     * Declared before items, because the items initializer reads file while the object is being
     * constructed.
     */
    internal val file: RecordFileBean = args.getParcelable("patientFileBean")

    /**
     * A rounded avatar sized to the dp_45 dimension, wrapped as an image span on empty text so it
     * can sit in an item's content. It is null when the record has no headImage path or the file
     * does not exist. It is declared before items, whose initializer reads it, so the image is
     * decoded once, during construction.
     */
    private val headImageDrawable: SpannableStringBuilder? by lazy {
        val imagePath = file.headImage ?: return@lazy null
        val imageFile = File(imagePath)
        if (imageFile.exists()) {
            val size = App.getContext().getDimensionPixelSize(R.dimen.dp_45)
            val originalBitmap =
                BitmapUtils.getBitmapCompressed2(BitmapFactory.decodeFile(imageFile.absolutePath), size)
            val drawable = BitmapDrawable(BitmapUtils.toRoundBitmap(originalBitmap))
            "".appendImage(drawable, size, size)
        } else {
            null
        }
    }

    /**
     * Camera icon shown when there is no avatar, built the same way at the same dp_45 size. The !!
     * throws if the resource cannot be loaded.
     */
    private val defaultHeadDrawable: CharSequence by lazy {
        val context = App.getContext()
        val size = context.getDimensionPixelSize(R.dimen.dp_45)
        val drawable = ContextCompat.getDrawable(context, R.mipmap.iv_patient_info_camera)!!
        "".appendImage(drawable, size, size)
    }

    /**
     * The order here is the order shown on screen. It is also the order in which commit looks for
     * the first failing item. There are 24 items, a count that addItemsTo relies on when placing
     * the thicker dividers.
     */
    private val items = mutableListOf<InfoItem>().apply {
        // The avatar row shows the image span and falls back to the camera icon. Its click does
        // nothing, and its transform always yields null whatever the shown content.
        add(
            InfoItem(
                fieldName = "headImage",
                name = "头像",
                content = headImageDrawable,
                defaultContent = defaultHeadDrawable,
                paramValue = file.headImage,
                contentTransform = { null },
                clickBlock = { _, _ -> }
            )
        )
        add(
            InfoItem(
                fieldName = "patient_name",
                name = "姓名",
                content = file.patient_name,
                isRequired = true,
                enable = false
            )
        )
        add(
            InfoItem(
                fieldName = "idcard",
                name = "身份证号",
                content = file.idcard,
                inputType = EditorInfo.TYPE_CLASS_NUMBER,
                digits = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ",
                isRequired = true,
                enable = false
            )
        )
        // Picking an entry replaces the item content with the chosen text, 男 or 女.
        add(
            InfoItem(
                fieldName = "sex",
                name = "性别",
                content = file.sex,
                isRequired = true,
                clickBlock = { v, info ->
                    selector(v.context, "请选择性别", listOf("男", "女")) { info.content = it }
                }
            )
        )
        // The picker runs in year-month mode, from 1 February 1930 to today; Calendar months start
        // at 0, so 2 - 1 is February. It opens on the record's birth value parsed as "yyyy-MM", or
        // on today when parsing yields null.
        add(
            InfoItem(
                fieldName = "birthday",
                name = "出生年月",
                content = file.birthday,
                isRequired = true,
                clickBlock = { v, info ->
                    val startCalendar = Calendar.getInstance().apply {
                        set(Calendar.YEAR, 1930)
                        set(Calendar.MONTH, 2 - 1)
                        set(Calendar.DAY_OF_MONTH, 1)
                    }
                    timeSelector(
                        v.context,
                        "选择出生年月",
                        startCalendar.time,
                        Date(),
                        file.birth.parseDate("yyyy-MM") ?: Date(),
                        CustomDatePicker.MODE.YM,
                        { info.content = it }
                    )
                }
            )
        )
        add(
            InfoItem(
                fieldName = "height",
                name = "身高",
                content = file.height
            )
        )
        add(
            InfoItem(
                fieldName = "weight",
                name = "体重",
                content = file.weight
            )
        )
        // A stored "1" shows 已婚, "0" or no value shows blank and any other value shows 未婚. On
        // submit the shown text maps back (未婚 to "2", as the uploads send it), and blank gives null.
        add(
            InfoItem(
                fieldName = "marriage",
                name = "婚否",
                content = when (file.marriage) {
                    "0", null -> ""
                    "1" -> "已婚"
                    else -> "未婚"
                },
                // 显示文字转换为提交的参数值
                contentTransform = {
                    when (it?.toString()) {
                        "已婚" -> "1"
                        "未婚" -> "2"
                        else -> null
                    }
                },
                clickBlock = { v, info ->
                    selector(v.context, "请选择是否结婚", listOf("已婚", "未婚")) { info.content = it }
                }
            )
        )
        // The watcher warns only when the input is exactly 11 characters long and fails
        // PhoneValidator, so shorter partial input raises nothing. The checker lets an empty
        // number pass; otherwise its message is what commit shows.
        add(
            InfoItem(
                fieldName = "mobile",
                name = "手机号",
                inputType = EditorInfo.TYPE_CLASS_NUMBER,
                content = file.mobile,
                isRequired = true
            ).apply {
                setTextWatcher {
                    if (it != null) {
                        if (it.length == 11 && !PhoneValidator.validate(it.toString())) {
                            setEvent(singleEvent("请输入有效的手机号"))
                        }
                    }
                }
                setContentChecker {
                    if (it.content.isNullOrEmpty() || PhoneValidator.validate(it.content.toString())) null else "请输入有效的手机号"
                }
            })
        add(
            InfoItem(
                fieldName = "zy",
                name = "职业",
                content = file.zy
            )
        )
        add(
            InfoItem(
                fieldName = "qq",
                name = "QQ号", inputType = EditorInfo.TYPE_CLASS_NUMBER,
                content = file.qq
            )
        )
        add(
            InfoItem(
                fieldName = "weixin",
                name = "微信号",
                content = file.weixin
            )
        )
        add(
            InfoItem(
                fieldName = "address",
                name = "地址",
                content = file.address,
                isRequired = true
            )
        )
        add(
            InfoItem(
                fieldName = "email",
                name = "邮箱",
                inputType = EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                content = file.email
            )
        )
        add(
            InfoItem(
                fieldName = "contact",
                name = "联系人",
                content = file.contact
            )
        )
        add(
            InfoItem(
                fieldName = "contact_tell",
                name = "联系人手机号",
                inputType = EditorInfo.TYPE_CLASS_PHONE,
                content = file.contact_tell
            ).apply {
                // Same two checks as the mobile row, with the contact wording.
                setTextWatcher {
                    if (it != null) {
                        if (it.length == 11 && !PhoneValidator.validate(it.toString())) {
                            setEvent(singleEvent("请输入有效的联系人手机号"))
                        }
                    }
                }
                setContentChecker {
                    if (it.content.isNullOrEmpty() || PhoneValidator.validate(it.content.toString())) null else "请输入有效的联系人手机号"
                }
            })
        // The picker spans from now to 20 years ahead. It opens on the stored date when that
        // parses as "yyyy-MM-dd", and otherwise on the far end. For example, an empty value opens
        // 20 years from today.
        add(
            InfoItem(
                fieldName = "fwjztime",
                name = "服务截止时间",
                content = file.fwjztime,
                clickBlock = { v, info ->
                    val endCalendar = Calendar.getInstance().apply {
                        add(Calendar.YEAR, 20)
                    }
                    var currentDate = endCalendar.time
                    file.fwjztime?.let {
                        it.parseDate("yyyy-MM-dd")?.let { date -> currentDate = date }
                    }
                    timeSelector(
                        v.context,
                        "选择服务截止时间",
                        Date(),
                        endCalendar.time,
                        currentDate,
                        selected = { info.content = it }
                    )
                }
            )
        )
        // The health account row is editable only while the record has no account; once one is
        // stored, the row is locked.
        val jkbEnable = file.jkb_username.isNullOrEmpty()
        add(
            InfoItem(
                fieldName = "jkb_username",
                name = "健康宝账号",
                content = file.jkb_username,
                enable = jkbEnable
            )
        )
        // The list holds TiZhiBean objects, so the row callback replaces each row's default text
        // with the item's title. The title is also what gets stored as content.
        add(
            InfoItem(
                fieldName = "constitution",
                name = "体质",
                content = file.constitution,
                clickBlock = { v, info ->
                    selector(
                        v.context,
                        "请选择体质",
                        TiZhiBean.getListTiZhiBean(),
                        { adapter, position, view ->
                            (view as TextView).text = adapter.getItem(position)?.title
                            // selector's getView ignores this return value.
                            true
                        },
                        { info.content = it.title }
                    )
                }
            )
        )
        add(
            InfoItem(
                fieldName = "blood_type",
                name = "血型",
                content = file.blood_type,
                clickBlock = { v, info ->
                    selector(
                        v.context,
                        "请选择血型",
                        listOf("A型", "B型", "AB型", "O型", "未知"),
                        selected = { info.content = it }
                    )
                }
            )
        )
        // The four history rows are each limited to one line.
        add(
            InfoItem(
                fieldName = "family_history",
                name = "家族史",
                content = file.family_history,
                maxLines = 1
            )
        )
        add(
            InfoItem(
                fieldName = "drug_allergy_history",
                name = "过敏史",
                content = file.drug_allergy_history,
                maxLines = 1
            )
        )
        add(
            InfoItem(
                fieldName = "personal_history",
                name = "个人史",
                content = file.personal_history,
                maxLines = 1
            )
        )
        add(
            InfoItem(
                fieldName = "disease_history",
                name = "疾病史",
                content = file.disease_history,
                maxLines = 1
            )
        )
    }

    /**
     * Shows a titled dialog that lists the given items. block runs on every row the adapter
     * builds, after the default text is set, so it can relabel the row. Tapping a row passes
     * list[position] to selected and dismisses the dialog; closing the dialog any other way calls
     * nothing.
     */
    private fun <T> selector(
        context: Context,
        title: String,
        list: List<T>,
        block: (ArrayAdapter<T>, Int, View) -> Boolean = { _, _, _ -> false },
        selected: (T) -> Unit
    ): Dialog = context.dialog {
        dialog.setTitle(title)
        val listAdapter = object : ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                block(this, position, view)
                return view
            }
        }
        setContentView(ListView(context).apply {
            adapter = listAdapter
            setOnItemClickListener { _, _, position, _ ->
                selected(list[position])
                dialog.dismiss()
            }
        })
    }

    /**
     * Opens CustomDatePicker limited to the range start..end and hands the chosen time, as text,
     * to selected.
     */
    private fun timeSelector(
        context: Context,
        title: String,
        start: Date,
        end: Date,
        current: Date,
        mode: CustomDatePicker.MODE = CustomDatePicker.MODE.YMD,
        selected: (String) -> Unit
    ) {
        // The bounds are formatted with the mode's pattern, so in YM mode they carry only year and
        // month. The initial date is always passed in the full "yyyy-MM-dd" form.
        val pattern = if (mode == CustomDatePicker.MODE.YM) "yyyy-MM" else "yyyy-MM-dd"
        val datePicker = CustomDatePicker(
            context,
            CustomDatePicker.ResultHandler { time -> selected(time) },
            start.format(pattern),
            end.format(pattern),
            pattern
        )
        // A blank title is skipped, leaving the picker's own title.
        if (StringUtils.isNotNullOrBlank(title)) {
            datePicker.setTitle(title)
        }
        datePicker.setMode(mode)
        datePicker.setCanAccess(true)
        datePicker.setIsLoop(true)
        datePicker.show(current.format("yyyy-MM-dd"))
    }

    /**
     * Interleaves the items with dividers and hands the combined list to AddItemsStepper along
     * with the container.
     */
    fun addItemsTo(container: PlentyOfViewsContainer) {

        val finalList = items.toMutableList().apply {
            val context = container.context
            val smallLineHeight = 0.5.getDp()
            val bigLineHeight = context.getDimensionPixelSize(R.dimen.dp_10)
            // With 24 items, size * 2 - 2 is 46, so indexRange is 0..45 and the loop runs over
            // even indexes 0 to 44, 23 times. Each insert at index + 1 shifts the rest right,
            // leaving items at even positions and dividers at odd ones: one between each pair,
            // none after the last.
            val indexRange = 0 until size * 2 - 2
            val indexStep = 2
            // indexBigSpaceStart is 45 - 8 = 37, so loop indexes 38 to 44 get the dp_10 divider.
            // The thick lines therefore follow items 19 to 22: blood type and the first three
            // history rows. All other dividers are 0.5 dp high.
            val indexBigSpaceStart = indexRange.last - 8
            // 每两项之间插入分割线,最后几条使用较宽的分割线
            for (index in indexRange step indexStep) {
                val dividerView = InfoItemDivider(
                    if (index in indexBigSpaceStart..indexRange.last) bigLineHeight else smallLineHeight
                )
                add(index + 1, dividerView)
            }
        }

        step(init = AddItemsStepper(container, finalList, container.context))
    }

    /**
     * Builds the delete request around this model and returns what request() gives.
     */
    fun delete(): NiceOkFaker = post(action = PatientFileDeleteRequest(this)).request()

    /**
     * The checks run in a fixed order, and the first failure stops with one prompt: no change at
     * all, then the first required item left blank, then the first item whose errorInfo is set.
     * Only when all of them pass does the upload start.
     */
    fun commit() {
        val isSomeContentChanged = items.any { it.isContentChanged() }
        if (isSomeContentChanged) {
            val unpassRequired = items.firstOrNull {
                it.isRequired && it.content.isNullOrBlank()
            }
            if (unpassRequired != null) {
                setEvent(singleEvent(unpassRequired.requiredPrompt))
            } else {
                val unpassCheck = items.firstOrNull {
                    it.errorInfo != null
                }
                if (unpassCheck != null) {
                    setEvent(singleEvent(unpassCheck.errorInfo!!))
                } else {
                    // Any exception thrown in the launched block ends as the single "修改失败" prompt.
                    // That includes errors from the account query, from reflection or from the
                    // upload.
                    val commitExceptionHandler = CoroutineExceptionHandler { _, _ ->
                        setEvent(singleEvent("修改失败"))
                    }
                    // Runs on the Default dispatcher. invokeOnCompletion then dismisses the
                    // progress whether the block finished, failed or was cancelled.
                    viewModelScope.launch(Dispatchers.Default + commitExceptionHandler) {
                        // Merges every item's params into one map; when two items share a key, the
                        // later item wins.
                        val dataMap = items.flatMap { it.params.toList() }.toMap(mutableMapOf<String, Any?>())

                        setEvent(progressShow("正在修改..."))
                        // jkb_hx is filled only when the account name is not blank; otherwise the
                        // key is absent and the record's jkb_hx is not touched.
                        val jkbUsername = dataMap["jkb_username"]?.toString()
                        if (!jkbUsername.isNullOrBlank()) {
                            val jkbEaseMobAccount = queryJkbEaseMobAccount(jkbUsername)
                            dataMap["jkb_hx"] = jkbEaseMobAccount
                        }
                        // 通过反射把修改过的字段写回档案
                        dataMap.forEach { (key, value) ->
                            val field = file.javaClass.getDeclaredField(key)
                            // Each map key must name a field declared on the record's own class
                            // that can hold a String. Otherwise getDeclaredField or set throws and
                            // the handler reports failure. isAccessible lets private fields be
                            // written.
                            field.isAccessible = true
                            // A null value, such as a null jkb_hx, leaves the field as it was. The
                            // record is changed here before the server answers, so a rejected edit still
                            // leaves the new values in this object.
                            if (value != null) field.set(file, value.toString())
                        }
                        // The whole record is sent as JSON and the answer is a boolean. On true,
                        // the face entry, the bus post and the success event follow; on false,
                        // only the failure prompt is sent.
                        val review = editFile(file.toJson())
                        val event = if (review) {
                            val headImage = file.headImage
                            if (!headImage.isNullOrBlank()) {
                                // The face entry is saved only when the image path is not blank,
                                // using the record's name, ID number, number and mobile.
                                PatientFaceDao.save(
                                    PatientFace(
                                        id = 0L,
                                        name = file.patient_name,
                                        idcard = file.idcard,
                                        number = file.number,
                                        mobile = file.mobile,
                                        path = file.headImage
                                    )
                                )
                            }
                            // Observers of the "patientFile" channel receive the updated record
                            // object.
                            LiveEventBus.getDefault()
                                .with("patientFile", RecordFileBean::class.java)
                                .post(file)
                            singleEvent(CODE_EDIT_SUCCESS, "修改成功")
                        } else {
                            singleEvent("修改失败")
                        }
                        setEvent(event)
                    }.invokeOnCompletion { setEvent(progressDismiss()) }
                }
            }
        } else {
            // Nothing is sent when no item reports a change.
            setEvent(singleEvent("还没有任何修改"))
        }
    }

}
