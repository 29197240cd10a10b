/*
 * FormItem holds one form field's setup and the single mutable FormItemContent that views read and
 * write. The setters compare before writing and return whether anything changed. Only when
 * notifyChanged is true do they pass a fresh copy of the content to each watcher added through
 * addItemContentWatcher. The parameters and rawParameters getters both run the replaceable
 * parametersGetter, which by default maps key to contentText, and then turn its values into
 * strings or drop nulls.
 */
package com.elrivia.ui.drugapp.widget

import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.toJson

/**
 * 表单字段
 * @param type 字段类型
 * @param name 字段名
 * @param key 字段缩写
 * @param hint 内容提示文本
 * @param inputType 输入类型
 * @param required 字段是否必填，默认是
 * @param requiredPrompt 必填内容提示，如果有设置则以此为准，默认由内容类型和字段名拼装而成
 * @param items 选择列表内容，单选或多选类型时使用
 * @param defaultContent 初始值
 * @param isEditable 是否可编辑，默认为可编辑
 * @param parametersGetter 字段内容序列化getter
 * @param itemChangedListener 字段变更监听
 * @param itemSelectedListener 字段点击筛选监听
 * @param itemClickListener 字段点击监听
 */
data class FormItem(
    val type: FormItemType,
    val name: CharSequence,
    val key: String,
    val hint: CharSequence? = null,
    val inputType: Int = -1,
    val required: Boolean = true,
    val requiredPrompt: String =
        opt(type == FormItemType.TYPE_INPUT, "请输入$name", "请选择$name"),
    val items: List<CharSequence>? = null,
    val defaultContent: FormItemContent? = null,
    val isEditable: Boolean = true,
    private var parametersGetter: (FormItem) -> Map<String, Any?> = { mapOf(it.key to it.contentText) },
    private val itemChangedListener: ((FormItemView, FormItemContent) -> Unit)? = null,
    private val itemSelectedListener: ((FormItemView, Int) -> Unit)? = null,
    private val itemClickListener: ((FormItemView, FormItem) -> Unit)? = null
) {

    // This must stay above the init block, because property initializers and init blocks run in
    // declaration order and fillContent writes into this object.
    private val content = FormItemContent()

    init {
        // The default is applied without notifying. It must stay that way, since
        // itemContentWatchers is initialized only after this block.
        defaultContent?.also({
            fillContent(it)
        })
    }

    val contentText get() = content.text

    val contentImageUrl get() = content.imageUrl

    val contentSelectedPosition get() = content.selectedPosition

    val contentTag get() = content.tag

    private val itemContentWatchers = mutableListOf<(FormItemContent) -> Unit>()

    // An optional field is always valid. A radio choice is filled once a position other than -1 is
    // set. Every other type needs non-empty text, so a picked image alone does not count.
    val isValid: Boolean get() {
        return !required || when (type) {
            FormItemType.TYPE_RADIO_CHOICE -> content.selectedPosition != -1
            else -> !content.text.isNullOrEmpty()
        }
    }

    // Each value becomes a string. Maps and lists go through toJson, null becomes "" and anything
    // else uses toString. For example, "count" to 3 gives "count" to "3".
    val parameters: Map<String, String> get() {
        val parameters = parametersGetter.invoke(this).mapValues {
            when (it.value) {
                is Map<*, *>,
                is List<*> -> it.value!!.toJson()
                else -> it.value?.toString().orEmpty()
            }

        }
        return parameters
    }

    // Null values are dropped instead of sent as empty strings; texts (an input's Editable) go as
    // their String, the rest as they are.
    val rawParameters: Map<String, Any> get() {
        // The !! cannot fail because nulls were filtered out one step earlier.
        return parametersGetter.invoke(this).filterValues { it != null }.mapValues { (it.value as? CharSequence)?.toString() ?: it.value!! }
    }

    fun isContentEmpty() = content.isEmpty()

    // Watchers are called in the order they were added, and none are ever removed.
    fun addItemContentWatcher(contentWatcher: (FormItemContent) -> Unit) {
        this.itemContentWatchers.add(contentWatcher)
    }

    // The new getter is used by both parameters and rawParameters from their next read.
    fun parametersGetter(getter: (FormItem) -> Map<String, Any?>) {
        parametersGetter = getter
    }

    // Returns false when no click listener is set. The listener receives this item together with
    // the view.
    fun onItemClick(itemView: FormItemView): Boolean {
        itemClickListener?.also {
            it.invoke(itemView, this)
            return true
        }
        return false
    }

    // An equal value is ignored and returns false, so no watcher runs even if notifyChanged is
    // true.
    fun setContentText(text: CharSequence?, notifyChanged: Boolean = false): Boolean {
        if (content.text == text) {
            return false
        }
        content.text = text
        if (notifyChanged) {
            dispatchContentChanged()
        }
        return true
    }

    fun setContentImage(imageUrl: String?, notifyChanged: Boolean = false): Boolean {
        if (content.imageUrl == imageUrl) {
            return false
        }
        content.imageUrl = imageUrl
        if (notifyChanged) {
            dispatchContentChanged()
        }
        return true
    }

    // The text is re-derived from items. With items A and B, position 1 sets the text to B.
    // Position 5 or -1 sets it to null because getOrNull is used.
    fun setContentPosition(selectPosition: Int, notifyChanged: Boolean = false): Boolean {
        if (content.selectedPosition == selectPosition) {
            return false
        }
        content.selectedPosition = selectPosition
        items?.also {
            content.text = it.getOrNull(selectPosition)
        }
        if (notifyChanged) {
            dispatchContentChanged()
        }
        return true
    }

    fun setContentTag(tag: Any?, notifyChanged: Boolean = false): Boolean {
        if (content.tag == tag) {
            return false
        }
        content.tag = tag
        if (notifyChanged) {
            dispatchContentChanged()
        }
        return true
    }

    // Merges rather than replaces. Null fields and position -1 in newContent leave the current
    // values alone, so this can never clear a value. A position with items overrides any text just
    // copied.
    fun fillContent(newContent: FormItemContent, notifyChanged: Boolean = false): Boolean {
        if (content == newContent) {
            return false
        }
        content.also { oldContent ->
            newContent.text?.also { oldContent.text = it }
            newContent.imageUrl?.also { oldContent.imageUrl = it }
            if (newContent.selectedPosition != -1) {
                oldContent.selectedPosition = newContent.selectedPosition
                items?.also {
                    oldContent.text = it.getOrNull(oldContent.selectedPosition)
                }
            }
            newContent.tag?.also { oldContent.tag = it }
        }
        if (notifyChanged) {
            dispatchContentChanged()
        }
        return true
    }

    // Replaces text, image and tag, including with nulls. A position of -1 keeps the old position,
    // and a real position re-derives text from items, overriding newContent.text.
    fun setContent(newContent: FormItemContent, notifyChanged: Boolean = false): Boolean {
        if (content == newContent) {
            return false
        }
        content.also { oldContent ->
            oldContent.text = newContent.text
            oldContent.imageUrl = newContent.imageUrl
            oldContent.tag = newContent.tag
            if (newContent.selectedPosition != -1) {
                oldContent.selectedPosition = newContent.selectedPosition
                items?.also {
                    oldContent.text = it.getOrNull(oldContent.selectedPosition)
                }
            }
        }
        if (notifyChanged) {
            dispatchContentChanged()
        }
        return true
    }

    fun into(textView: TextView) {
        content.into(textView)
    }

    // The listener gets a new FormItemContent built from the current values, not the stored
    // object.
    fun dispatchItemChanged(itemView: FormItemView): Boolean {
        itemChangedListener?.also {
            it.invoke(itemView, FormItemContent(contentText, contentImageUrl, contentSelectedPosition, contentTag))
            return true
        }
        return false
    }

    fun dispatchItemSelected(itemView: FormItemView): Boolean {
        itemSelectedListener?.also {
            it.invoke(itemView, contentSelectedPosition)
            return true
        }
        return false
    }

    // One copy is shared by all watchers, so a change one watcher makes to it is seen by later
    // watchers but not by this item.
    private fun dispatchContentChanged() {
        val contentCpy = FormItemContent(contentText, contentImageUrl, contentSelectedPosition, contentTag)
        itemContentWatchers.forEach {
            it.invoke(contentCpy)
        }
    }

}
