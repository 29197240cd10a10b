/*
 * Models one labelled form field and turns its current value into request parameters. render
 * creates an ItemView once and stores it as parent. The parent setter forwards the view's text
 * changes to the watcher registered here, and the view writes every edit back into
 * originalContent. defaultContent is the baseline that isContentChanged compares against, that
 * reset restores and that rewind moves. Members that reach the view do nothing before render.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.LinearLayout.HORIZONTAL

open class InfoItem(
    val key: String = "",
    val label: String? = null,
    defaultContent: CharSequence? = null,
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    val digits: String? = null,
    val hint: CharSequence? = "未填写内容",
    val orientation: Int = HORIZONTAL,
    val isRequired: Boolean = false,
    val isChangeable: Boolean = true,
    var tag: Any? = null,
    private val paramsGenerator: (InfoItem) -> Map<String, Any?> = {
        mapOf(it.key to it.content)
    },
    val click: ((View, InfoItem) -> Unit)? = null
) {

    // The form PatientFileDetailModel builds its items in: paramValue starts the tag, and the
    // item sends contentTransform's result, or the tag where that gives null.
    constructor(
        fieldName: String,
        name: String?,
        content: CharSequence? = null,
        defaultContent: CharSequence? = null,
        paramValue: Any? = null,
        contentTransform: ((CharSequence?) -> Any?)? = null,
        inputType: Int = InputType.TYPE_CLASS_TEXT,
        digits: String? = null,
        isRequired: Boolean = false,
        enable: Boolean = true,
        maxLines: Int = 0,
        clickBlock: ((View, InfoItem) -> Unit)? = null
    ) : this(fieldName, name, content ?: defaultContent, inputType, digits, isRequired = isRequired,
        isChangeable = enable, tag = paramValue, paramsGenerator = {
            mapOf(it.key to if (contentTransform == null) it.content else contentTransform(it.content) ?: it.tag)
        }, click = clickBlock) {
        // This runs after property initializers such as maxLines = 0 below, so the passed value is
        // the one kept.
        this.maxLines = maxLines
    }

    var maxLines = 0

    open val requiredPrompt: String
        get() = "请${if (isInputMode) "输入" else "选择"}${label}"

    private var defaultContent: CharSequence? = defaultContent
    // This is declared after defaultContent, so this.defaultContent is already set when this
    // initializer runs.
    var originalContent: CharSequence? = this.defaultContent

    // An item with a click handler is treated as a picker: requiredPrompt uses the choose wording,
    // and ItemView gives it a null input type.
    private val isInputMode = click == null

    private var parent: ItemView? = null
        set(value) {
            field = value
            // The lambda reads textWatcher only when text changes, so a watcher set before or
            // after render is still reached.
            value?.setTextWatcher {
                textWatcher?.invoke(it)
            }
        }

    private var contentChecker: ((InfoItem) -> String?)? = null
    private var textWatcher: ((CharSequence?) -> Unit)? = null

    val errorInfo: String?
        get() = contentChecker?.invoke(this)

    fun isContentChanged(): Boolean {
        // Before render there is no view, so the text counts as empty: a null or empty default
        // gives false, and a default of "12" gives true.
        val content = parent?.contentText?.toString() ?: ""
        return content != (defaultContent?.toString() ?: "")
    }

    var content: CharSequence?
        get() = originalContent
        set(value) {
            if (originalContent == value) return
            originalContent = value
            // ItemView's contentText setter writes originalContent again, and the EditText's
            // watcher then stores the String form.
            parent?.contentText = value
        }

    // The map is rebuilt on every read, so it follows the latest content.
    val params: Map<String, Any?>
        get() = paramsGenerator(this)

    fun setTextWatcher(watcher: (CharSequence?) -> Unit) {
        textWatcher = watcher
    }

    fun setContentChecker(checker: (InfoItem) -> String?) {
        contentChecker = checker
    }

    fun setSelection(index: Int) {
        parent?.setSelection(index)
    }

    // This reads false before render.
    var isEditable: Boolean
        get() = parent?.isEditable ?: false
        set(value) {
            parent?.isEditable = value
        }

    fun reset() {
        originalContent = defaultContent
        parent?.contentText = defaultContent
    }

    // Makes the current content the new baseline for change detection.
    fun rewind() {
        defaultContent = originalContent
    }

    open fun render(context: Context): View {
        // Repeated calls return the same view instead of building a new one.
        if (parent != null) return parent!!
        parent = ItemView(context, this)
        return parent!!
    }
}
