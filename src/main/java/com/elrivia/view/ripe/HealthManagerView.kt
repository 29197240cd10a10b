/*
 * A compound view for editing a health-management record, with a keyword search box, up to four
 * tabs, a multi-line editor, a signature image with a sign time, and save and close buttons.
 * Binding a HealthManageContent through bind or the content property copies its fields into the
 * widgets via update and then applies the record's editability. Typing in the editor writes into
 * the record field chosen by the selected tab, and switching tabs reloads the editor from the
 * record. A search posts the keyword to a remote service, fetches the detail of one match or lets
 * the user pick among several, and merges the fetched texts into the current record. Saving stores
 * the signature fields, checks the record, passes it to the submit callback or the DAO, and makes
 * the view read-only.
 */
package com.elrivia.view.ripe

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.AbsListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.dialogs.alertBuilder
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.getDp
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.string
import com.elrivia.base.better.kotlin.helper.isNullOrEmpty
import com.elrivia.base.better.kotlin.helper.isNullOrBlank
import com.elrivia.base.better.kotlin.helper.optNulls
import com.elrivia.base.better.kotlin.helper.isVisible
import com.elrivia.base.better.kotlin.helper.isGone
import com.elrivia.base.better.kotlin.helper.onClick
import com.elrivia.base.better.kotlin.helper.setLayoutHeight
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.kotlin.helper.dataList
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.bean.HealthManageContent
import com.elrivia.data.dao.HealthManagerDao
import com.elrivia.ui.R
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.KeyboardUtils
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.layout_health_manager_view.view.*

import java.lang.reflect.Field
import java.util.Date

/**
 * @constructor
 * @param height EditText contentheight
 * @param items default tab children
 */
class HealthManagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    height: Int = getDp(200 as Number),
    items: Array<CharSequence>? = null
) : RelativeLayout(context, attrs) {

    /**
     * Setting a non-null record pushes its fields into the widgets and then applies its isEditable
     * flag. Setting null only clears the reference and leaves the widgets as they are. The save
     * handler reassigns the same object to make the view render itself again.
     */
    var content: HealthManageContent? = null
        set(value) {
            field = value;if (value != null) {
            // update runs first, so the image tag that the isEditable setter reads for its
            // no-signature check already matches the record.
            update(value);isEditable = value.isEditable
        }
        }

    /**
     * The isEditable setter invokes this only when the editable state actually flips, judged by
     * the search button's visibility.
     */
    private var onStateChangedAction: ((Boolean) -> Unit)? = null

    /**onSubmit 提交修改执行的操作，如果定义了则向开发者提供content对象,
     * 开发者负责持久化保存，若操作成功则返回true代表保存成功*/
    private var onSubmitAction: ((HealthManageContent) -> Boolean)? = null

    /**
     * The setter writes straight to the keyword field's hint.
     */
    var searchHint: CharSequence? = "输入医学关键字后点击搜索"
        set(value) {
            field = value; et_health_keyword.hint = value
        }

    /**
     * Kept so that setContentHeight can skip a relayout when the height is unchanged.
     */
    private var contentHeight: Int = 0

    init {
        // Styleable entries are read by position: 0 is the editor height, 1 a status colour and 2
        // the tab titles.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HealthManagerView)
        contentHeight = ta.getLayoutDimension(0, height)
        // Titles from XML win over the constructor items, which win over the three built-in
        // titles.
        val its = ta.getTextArray(2) ?: items
        ?: arrayOf("疾病分析", "健康指导", "就医提示")
        // A colour of 0 is treated as not set, so a fully transparent colour is never applied.
        val statusColor = ta.getColor(1, 0)
        ta.recycle()

        inflate(context, R.layout.layout_health_manager_view, this)

        et_health_content.setLayoutHeight(contentHeight)
        if (statusColor != 0) {
            view_4_status?.let { (it.background as GradientDrawable).setColor(statusColor) }
        }

        // Only the first four titles become tabs. The text watcher and update map only positions 0
        // to 2 to record fields.
        its.forEachIndexed { index, it ->
            //限制最大4个tab
            if (index < 4) {
                tl_health_title.addTab(tl_health_title.newTab().setText(it))
            }
        }

        // Posted because the tab layout's measured width is only known after a layout pass.
        tl_health_title.post { calculateTabPadding() }

        // 为控件设置滑动时间解决事件冲突
        et_health_content.setOnTouchListener(object : View.OnTouchListener {
            /** 默认刷新状态 */
            var oldRefreshEnabled: Boolean = false
            /** 上拉到底刷新状态 */
            var oldLoadMoreEnabled: Boolean = false

            // Both ancestors are looked up lazily on the first touch, once the view sits in its
            // hierarchy, and then cached.
            var scrollParent: ViewParent? = null
            var refreshParent: SmartRefreshLayout? = null

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Without a scrolling ancestor the listener changes nothing.
                val sParent = scrollParent ?: findScrollParent().also { scrollParent = it }
                if (sParent != null) {
                    val rParent = refreshParent ?: findRefreshParent().also { refreshParent = it }
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // On touch down the scrolling ancestor is told not to intercept, so
                            // moves reach the editor's own scrolling. Refresh and load-more are
                            // switched off while their previous states are remembered.
                            sParent.requestDisallowInterceptTouchEvent(true)
                            if (rParent != null) {
                                oldRefreshEnabled = isRefreshEnabled(rParent)
                                oldLoadMoreEnabled = isLoadMoreEnabled(rParent)
                                rParent.setEnableRefresh(false)
                                rParent.setEnableLoadMore(false)
                            }
                        }
                        // On release or cancel, interception and both refresh features go back to
                        // the states saved on touch down.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            sParent.requestDisallowInterceptTouchEvent(false)
                            if (rParent != null) {
                                rParent.setEnableRefresh(oldRefreshEnabled)
                                rParent.setEnableLoadMore(oldLoadMoreEnabled)
                            }
                        }
                    }
                }
                // Returning false leaves the event to the editor's normal handling of cursor,
                // selection and scrolling.
                return false
            }
        })

        et_health_content?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each change copies the whole text into the selected tab's field. When update loads
            // text, this also fires and writes the same value back, since the tab position already
            // points at the field it came from.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when (tl_health_title.selectedTabPosition) {
                    0 -> content?.healthAnalysis = s.toString()
                    1 -> content?.healthGuide = s.toString()
                    2 -> content?.healthTip = s.toString()
                }
            }
        })

        tl_health_title?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            // Only the editor text is reloaded for the new tab, and the keyword the user typed is
            // kept.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    content?.let { update(it, tab.position, false) }
                }
            }
        })

        tv_health_search?.onClick {
            search(et_health_keyword.string)
        }

        // A chosen signature is shown in iv_sign and also kept in its tag_extra tag, which save
        // later copies into healthSign. The hint is then hidden.
        tv_sign_hint?.onClick { hint ->
            DialogUtils.showSignSelectorDialog(context) {
                iv_sign.setImageUrl(it)
                iv_sign.setTag(R.id.tag_extra, it)
                hint.isGone = true
            }
        }

        // Tapping the image reopens the same picker.
        iv_sign?.onClick {
            tv_sign_hint.callOnClick()
        }

        // Save goes on only when checkEmpty returns false. A callback that returns true counts as
        // having stored the record. With no callback, or one that returns false, the record goes
        // to HealthManagerDao. In both cases the record turns read-only and is reassigned, so the
        // view renders again.
        tv_health_save?.onClick {
            content?.let {
                // The signature is read from the image tag rather than the record, so a freshly
                // picked image is saved. Any tag that is not a String gives null.
                it.healthSign = iv_sign.getTag(R.id.tag_extra) as? String
                it.healthSignTime = tv_sign_time.string
                if (!it.checkEmpty(context)) {
                    if (onSubmitAction?.invoke(it) == true) {
                        it.isEditable = false
                        content = it
                    } else {
                        HealthManagerDao.save(it)
                        it.isEditable = false
                        content = it
                    }
                }
            }
        }
        // The sign time starts as the moment the view is built, in the same pattern the picker
        // uses.
        tv_sign_time.text = Date().format("yyyy-MM-dd HH:mm")
        tv_sign_time?.onClick { timeView ->
            DialogUtils
                .showTimePickerDialog(context,
                    "选择签名时间",
                    "yyyy-MM-dd HH:mm",
                    true) {
                    // The picker's result replaces the time text. The picker's initial selection
                    // is always the current time, not the text already shown.
                    timeView.string = it
                }.setSelectedTime(Date().format("yyyy-MM-dd HH:mm"))
        }
    }

    /**
     * The editable state is derived from the search button's visibility, so it reflects whatever
     * the last setter call left.
     */
    var isEditable: Boolean
        get() = tv_health_search.isVisible
        set(value) {
            if (tv_health_search.isVisible != value) {
                onStateChangedAction?.invoke(value)
            }
            tv_health_search.isGone = !value
            tv_health_save.isGone = !value

            et_health_keyword.apply {
                isEnabled = value
                hint = value.optNulls(searchHint, null)
            }

            iv_sign.apply {
                isEnabled = value
            }

            // There is no signature when neither the record nor the image tag holds a non-blank
            // value.
            val noSign = content?.healthSign.isNullOrBlank()
            && (iv_sign.getTag(R.id.tag_extra)?.toString().isNullOrBlank())
            // The hint shows only when the view is editable and unsigned. The whole sign layout
            // hides only when it is read-only and unsigned. For example, a signed read-only record
            // hides the hint but keeps the layout.
            tv_sign_hint.isGone = !value || (!noSign)
            layout_sign.isGone = !value && noSign
            // The label and the time hide together, and only when the view is read-only and the
            // time text is empty.
            tv_sign_time_label.isGone = !value && tv_sign_time.isNullOrEmpty()
            tv_sign_time.isGone = tv_sign_time_label.isGone
            tv_sign_time.isEnabled = value

            et_health_keyword.isFocusable = value
            et_health_keyword.isFocusableInTouchMode = value

            et_health_content.apply {
                isCursorVisible = value
                isFocusable = value
                isFocusableInTouchMode = value
            }

            if (!value) {
                // Posted so the keyboard is hidden after the focus changes above take effect.
                et_health_content.post {
                    KeyboardUtils.hideKeyboard(et_health_content)
                }
            }
        }

    var title: CharSequence?
        get() = findViewById<TextView>(R.id.tv_title).text
        set(value) {
            findViewById<TextView>(R.id.tv_title).text = value
        }

    override fun onVisibilityChanged(
        changedView: View,
        visibility: Int
    ) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                post { calculateTabPadding() }
            }
        }
    }

    /**
     * Measures each tab title with an 18dp paint and splits the strip's leftover width into equal
     * start and end padding per tab. For example, a 400px strip with three titles measuring 160px
     * in total gives (400-160)/(3*2) = 40px on each side. Titles wider than the strip make the
     * padding negative.
     */
    private fun calculateTabPadding() {
        // For each tabView we set the padding
        val tv_health_title = tl_health_title.getChildAt(0) as ViewGroup
        val paint = TextPaint()
        paint.textSize = getDp(18).toFloat()
        var width = 0f
        for (index in 0 until tl_health_title.tabCount) {
            val tab = tl_health_title.getTabAt(index) ?: continue
            width += paint.measureText(tab.text.toString())
        }
        val padding = (tl_health_title.measuredWidth - width.toInt()) / (tl_health_title.tabCount * 2)
        tv_health_title.children().forEach {
            ViewCompat.setPaddingRelative(it, padding, 0, padding, 0)
        }
    }

    /**向上寻找父控件中的刷新控件*/
    private fun findRefreshParent(): SmartRefreshLayout? {
        // Walks up the ancestor chain and returns the nearest SmartRefreshLayout, or null.
        var parent: ViewParent? = parent
        while (parent != null) {
            if (parent is SmartRefreshLayout) return parent
            parent = parent.parent
        }
        return null
    }

    private fun findScrollParent(): ViewParent? {
        var parent: ViewParent? = parent
        while (parent != null) {
            // Returns the first ancestor of any of these four scrolling types.
            if (parent is RecyclerView || parent is ScrollView || parent is NestedScrollView || parent is AbsListView)
                return parent
            parent = parent.parent
        }
        return null
    }

    /**
     * Resizes the editor only when the height differs from the stored one.
     */
    fun setContentHeight(height: Int) {
        if (contentHeight != height) {
            et_health_content.setLayoutHeight(height)
            contentHeight = height
        }
    }

    /**
     * Optionally relabels the save button. A later call replaces the earlier callback.
     */
    fun onSubmit(text: CharSequence? = null, action: (HealthManageContent) -> Boolean) {
        if (text != null) tv_health_save.text = text
        this.onSubmitAction = action
    }

    /**
     * Makes the close button visible, optionally relabels it and replaces its click action.
     */
    fun onCancel(text: CharSequence? = null, action: () -> Unit) {
        if (text != null) tv_health_close.text = text
        tv_health_close.isVisible = true
        tv_health_close?.onClick { action() }
    }

    fun onStateChanged(action: (Boolean) -> Unit) {
        this.onStateChangedAction = action
    }

    /**
     * A pos of -1 means the currently selected tab. updateKeyword is false on tab switches, so the
     * user's keyword stays. Signature data is copied only when the record has a non-blank
     * signature. The image reloads only when its tag differs, and otherwise the displayed sign
     * time stays.
     */
    private fun update(
        manageContent: HealthManageContent,
        pos: Int = -1,
        updateKeyword: Boolean = true
    ) {
        if (updateKeyword) {
            et_health_keyword.string = manageContent.disease
            et_health_keyword.setSelection(et_health_keyword.length())
        }

        // Positions above 2 leave the editor text unchanged.
        when (if (pos == -1) tl_health_title.selectedTabPosition else pos) {
            0 -> et_health_content.string = manageContent.healthAnalysis
            1 -> et_health_content.string = manageContent.healthGuide
            2 -> et_health_content.string = manageContent.healthTip
        }

        if (!manageContent.healthSign.isNullOrBlank()) {
            if (iv_sign.getTag(R.id.tag_extra) != manageContent.healthSign) {
                iv_sign.setImageUrl(manageContent.healthSign)
                iv_sign.setTag(R.id.tag_extra, manageContent.healthSign)
            }
            tv_sign_time.text = manageContent.healthSignTime
        }
    }

    /**设置默认的关键字并且若有关键字则触发搜索*/
    fun setDefault(keyword: String) {
        // Fills the keyword only while the field is blank and the view is editable. A non-blank
        // keyword then runs the search through the search button's click.
        if (et_health_keyword.isNullOrBlank() && isEditable) {
            et_health_keyword.string = keyword
            if (keyword.isNotBlank()) {
                tv_health_search.callOnClick()
            }
        }
    }

    @JvmOverloads
    fun bind(
        key: String,
        type: Int,
        editable: Boolean = false
    ): HealthManageContent {
        // A stored record gets the requested editability. A new record starts with the signature
        // saved in preferences under this key, defaulting to an empty string, and keeps its own
        // default editability.
        val content = (HealthManagerDao.query(key, type)
            ?.also { it.isEditable = editable })
            ?: HealthManageContent(key, type).apply {
                if (healthSign.isNullOrBlank()) {
                    healthSign = PreferencesUtil.get(context,
                        "DianZi_QianZhang",
                        "") as String?
                }
            }
        this.content = content
        // The editor is tagged "key-type", for example key "A12" with type 3 gives "A12-3".
        et_health_content.tag = key + "-" + type
        return content
    }

    @JvmOverloads
    fun bind(content: HealthManageContent, editable: Boolean = true) {
        content.isEditable = editable
        // The preference signature is filled in only for an empty record whose signature is blank.
        if (content.isEmpty) {
            if (content.healthSign.isNullOrBlank()) {
                content.healthSign = PreferencesUtil.get(context,
                    "DianZi_QianZhang",
                    "") as String?
            }
        }
        this.content = content
        et_health_content.tag = content.key + "-" + content.type
    }

    /**搜索疾病
     * [key] 关键字*/
    private fun search(key: String?) {
        // Posts the keyword with type 1 and maps the response's data list to the "jb" string of
        // each element. One result goes straight to fetchDetail, none shows the no-disease dialog,
        // and several open a picker.
        NiceOkFaker
            .post {
                url { "http://www.health-api.example/api/jkb.php?" }
                formParameters {
                    "action" - "health"
                    "type" - 1
                    "keywords" - key
                }
                mapStringResponse {
                    val list = mutableListOf<String>()
                    for (element in it.toJsonObject().dataList()) {
                        list.add((element as JsonObject).get("jb").asString)
                    }
                    list
                }
                onSuccess { it: List<String> ->
                    if (it.size == 1) {
                        fetchDetail(it.first())
                    } else if (it.isEmpty()) {
                        DialogUtils.showNoDiseaseDialog(context, key)
                    } else {
                        showSelectorDialog(it)
                    }
                }
            }
            .request()
    }

    internal fun showSelectorDialog(items: List<String>) {
        // Picking an item fetches its detail. The negative button only dismisses the dialog.
        context.alertBuilder(title = "选择医学项目") {
            items(items) { _, item, _ ->
                fetchDetail(item)
            }
            negativeButton(android.R.string.no, null)
        }.show()
    }

    /**获取疾病详情
     * [name] 疾病名称*/
    internal fun fetchDetail(name: String) {
        // Parses the first data element and copies its three texts, plus name as the disease, into
        // the current record, which becomes the result. With no element, a failed parse or no
        // bound record, the result is null and a MineException carrying the response message is
        // thrown. On success, update renders the keyword and the selected tab's text.
        NiceOkFaker
            .post {
                url { "http://www.health-api.example/api/jkb.php?" }
                formParameters {
                    "action" - "health"
                    "keywords" - name
                }
                mapStringResponse {
                    val json = it.toJsonObject()
                    val content = json.dataList().firstOrNull()
                        ?.let {
                            JsonUtils.fromJson(it.asJsonObject, HealthManageContent::class.java)
                                ?.run {
                                    this@HealthManagerView.content?.apply {
                                        disease = name
                                        healthAnalysis = this@run.healthAnalysis
                                        healthGuide = this@run.healthGuide
                                        healthTip = this@run.healthTip
                                    }
                                }
                        } ?: throw MineException(json.message())
                    content
                }
                onSuccess { it: HealthManageContent ->
                    update(it)
                }
            }
            .request()
    }

    /**
     * Reads SmartRefreshLayout's private enable flags by reflection and caches each Field once for
     * all instances. On any exception, refresh is reported as enabled and load-more as disabled.
     */
    private companion object {
        private var REFRESH_ENABLED_FIELD: Field? = null
        private var LOADMORE_ENABLED_FIELD: Field? = null

        fun isRefreshEnabled(layout: SmartRefreshLayout): Boolean {
            try {
                val field = REFRESH_ENABLED_FIELD
                    ?: layout.javaClass.getDeclaredField("mEnableRefresh").also {
                        it.isAccessible = true
                        REFRESH_ENABLED_FIELD = it
                    }
                // The cached Field is reused for later layouts, and a failure here falls through
                // to the default below.
                return field[layout] as Boolean
            } catch (e: Exception) {
            }
            return true
        }

        fun isLoadMoreEnabled(layout: SmartRefreshLayout): Boolean {
            try {
                val field = LOADMORE_ENABLED_FIELD
                    ?: layout.javaClass.getDeclaredField("mEnableLoadMore").also {
                        it.isAccessible = true
                        LOADMORE_ENABLED_FIELD = it
                    }
                return field[layout] as Boolean
            } catch (e: Exception) {
            }
            return false
        }
    }
}
