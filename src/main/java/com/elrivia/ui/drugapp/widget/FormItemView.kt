/*
 * Renders one form row from a FormItem and shows one of three inflated editors: a text input, a
 * tappable choice label or a radio group built from the item's choices. Both constructors inflate
 * the layout and then assign item, whose setter binds the views through setItemInternal. The XML
 * constructor first turns the styled attributes into a FormItem. User edits and selections are
 * written back into the FormItem and reported through the listeners registered with
 * onFormItemClick, onFormItemSelected and onFormItemChanged; when none is set, the item's own
 * dispatch methods are used. A generation counter stops listeners from earlier bindings from
 * acting, and the applyingResult flag stops writes made by setResult from being reported twice.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setTextColorResource
import com.elrivia.base.better.kotlin.helper.setTextPixelSize
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.ui.R
import com.elrivia.ui.dialog.AnySelectorDialog
import com.elrivia.view.DrawableTextView

/**
 * A single form row: a name label plus an input field, a click choice or a radio group.
 */
class FormItemView : LinearLayout {

    /**
     * Inflates first so the item assignment below can find the row's child views. Kotlin runs
     * property initializers such as itemGeneration before this body, so they are ready when the
     * item is bound.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_form_item_view, this)
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = context.getDimensionPixelSize(R.dimen.dp_56)

        // custom attributes
        val array = context.obtainStyledAttributes(attrs, R.styleable.FormItemView)
        try {
            // The raw indices address the FormItemView styleable array and must stay in step with
            // its attribute order. -1 is the fallback when type or inputType is absent.
            val type = array.getInt(8, -1)
            val name = array.getText(9)
            val key = array.getString(7) ?: generateKey()
            val default = array.getText(1)
            val content = array.getString(0)
            val inputType = array.getInt(2, -1)
            val required = array.getBoolean(3, true)
            val required_prompt = array.getString(10)
            val choice = array.getTextArray(6)
            val padding_start = array.getDimensionPixelSize(5, 0)
            val padding_end = array.getDimensionPixelSize(4, 0)
            // Type 0 maps to input and 1 to click choice. Any other value, including the -1 of a
            // missing attribute, gives a radio group. When no prompt attribute is given, the
            // prompt is one of two fixed prefixes plus the name, and which prefix is used depends
            // on whether type is 0.
            item = FormItem(
                when (type) {
                    0 -> FormItemType.TYPE_INPUT
                    1 -> FormItemType.TYPE_CLICK_CHOICE
                    else -> FormItemType.TYPE_RADIO_CHOICE
                }, name ?: "", key, default, inputType, required,
                required_prompt ?: opt(type == 0, "请输入${name ?: ""}", "请选择${name ?: ""}"),
                choice?.toList()
            ).apply {
                // Runs on the new FormItem before it is assigned to item, so the content is
                // already stored when the setter binds the views.
                setContentText(content)
            }
            // opt chooses between each padding attribute and a dimen resource, depending on
            // whether the attribute is zero or less. Vertical padding is 0 here.
            setPaddingRelative(opt(padding_start <= 0, context.getDimensionPixelSize(R.dimen.dp_16), padding_start), 0, opt(padding_end <= 0, context.getDimensionPixelSize(R.dimen.dp_12), padding_end), 0)
        } finally {
            // Recycled in finally so the TypedArray is released even when building the item
            // throws.
            array.recycle()
        }
    }

    /**
     * Children added without explicit params fill the row's width and wrap their height.
     */
    override fun generateDefaultLayoutParams() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    /**
     * Programmatic counterpart of the XML constructor. It does the same inflation and sizing,
     * binds the given item and then applies the dp_16 and dp_12 paddings.
     */
    constructor(context: Context, item: FormItem) : super(context) {
        inflate(context, R.layout.layout_form_item_view, this)
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = context.getDimensionPixelSize(R.dimen.dp_56)

        this.item = item
        setPaddingRelative(context.getDimensionPixelSize(R.dimen.dp_16), 0, context.getDimensionPixelSize(R.dimen.dp_12), 0)
    }

    /**
     * Backing store for item. It is lateinit because it is first set through the setter inside a
     * constructor.
     */
    private lateinit var currentItem: FormItem
    /**
     * Incremented on each binding. Listeners capture the value current when they were installed
     * and do nothing once a later binding has raised it, because earlier text watchers and content
     * watchers stay attached.
     */
    private var itemGeneration = 0
    /**
     * True only while setResult writes into the views. During that time the view listeners skip
     * their own change dispatch, and setResult reports the change once itself.
     */
    private var applyingResult = false

    var item: FormItem
        get() = currentItem
        set(value) {
            // Rebinds only on first assignment or when the new item differs by equals. Assigning
            // an equal item leaves the views and listeners as they are.
            if (!::currentItem.isInitialized || currentItem != value) {
                currentItem = value
                setItemInternal(value)
            }
        }
    val key: String get() = item.key
    val parameters: Map<String, String> get() = item.parameters
    val rawParameters: Map<String, Any> get() = item.rawParameters
    val isContentEmpty: Boolean get() = item.isContentEmpty()

    private var itemClickListener: ((FormItemView, FormItem) -> Unit)? = null

    private var itemSelectedListener: ((FormItemView, Int) -> Unit)? = null
    private var itemChangedListener: ((FormItemView, FormItemContent) -> Unit)? = null

    /**
     * Writes external content into the visible editor, then into the item, and then reports a
     * single change. For a radio row it clicks the button at selectedPosition; a position outside
     * the buttons, such as 5 with three choices or -1, matches no child and clicks nothing.
     */
    fun setResult(content: FormItemContent) {
        applyingResult = true
        when (item.type) {
            FormItemType.TYPE_INPUT -> content.into(findViewById<AppCompatEditText>(R.id.item_input_edit))
            FormItemType.TYPE_CLICK_CHOICE -> content.into(findViewById<AppCompatTextView>(R.id.item_click_choice))
            FormItemType.TYPE_RADIO_CHOICE -> {
                findViewById<RadioGroup>(R.id.item_radio_choice).children().getOrNull(content.selectedPosition)?.performClick()
            }
        }
        applyingResult = false
        // The item is updated after the view writes, so it ends up holding the passed content
        // whatever the view listeners stored along the way.
        item.setContent(content)
        dispatchOnItemChanged(item)
    }

    /**
     * Shows the item's requiredPrompt as a toast when the item is not valid, and returns the same
     * validity.
     */
    fun checkValid(): Boolean {
        if (!item.isValid) {
            context.toast(item.requiredPrompt)
        }
        return item.isValid
    }

    fun parametersGetter(getter: (FormItem) -> Map<String, Any?>) {
        item.parametersGetter(getter)
    }

    /**
     * Each listener setter replaces the previous listener, so only one listener of each kind is
     * kept.
     */
    fun onFormItemClick(listener: (FormItemView, FormItem) -> Unit) {
        itemClickListener = listener
    }

    fun onFormItemSelected(listener: (FormItemView, Int) -> Unit) {
        itemSelectedListener = listener
    }

    fun onFormItemChanged(listener: (FormItemView, FormItemContent) -> Unit) {
        itemChangedListener = listener
    }

    /**
     * Binds formItem to the views and installs listeners that capture both formItem and the new
     * generation. Each branch shows one editor and hides the other two.
     */
    private fun setItemInternal(formItem: FormItem) {
        val generation = ++itemGeneration
        findViewById<DrawableTextView>(R.id.item_name).text = formItem.name
        findViewById<DrawableTextView>(R.id.item_name).setDrawableColor(opt(formItem.required, 0, -1))
        when (formItem.type) {
            FormItemType.TYPE_INPUT -> {
                findViewById<AppCompatEditText>(R.id.item_input_edit).setGone(false)
                findViewById<AppCompatTextView>(R.id.item_click_choice).setGone(true)
                findViewById<RadioGroup>(R.id.item_radio_choice).setGone(true)
                findViewById<AppCompatEditText>(R.id.item_input_edit).isEnabled = formItem.isEditable
                findViewById<AppCompatEditText>(R.id.item_input_edit).hint = formItem.hint
                // -1 keeps the input type defined in the layout.
                if (formItem.inputType != -1) {
                    findViewById<AppCompatEditText>(R.id.item_input_edit).inputType = formItem.inputType
                }
                formItem.defaultContent?.into(findViewById<AppCompatEditText>(R.id.item_input_edit))
                findViewById<AppCompatEditText>(R.id.item_input_edit)
                    ?.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // Does nothing for a stale binding. Only a true result from
                            // setContentText leads to a dispatch, and writes made by setResult are
                            // not reported here.
                            if (generation == itemGeneration && formItem.setContentText(s) && !applyingResult) {
                                dispatchOnItemChanged(formItem)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })
                // Returns false so the EditText still handles the touch itself, and the click
                // callback is posted to run after the current event. Invoking a set listener
                // yields Unit, so onItemClick runs only when no listener is set.
                findViewById<AppCompatEditText>(R.id.item_input_edit)
                    ?.setOnTouchListener { v, event ->
                        if (event.action == MotionEvent.ACTION_UP) {
                            v.post {
                                itemClickListener?.invoke(this, formItem) ?: formItem.onItemClick(this)
                            }
                        }
                        false
                    }
            }
            FormItemType.TYPE_CLICK_CHOICE -> {
                findViewById<AppCompatEditText>(R.id.item_input_edit).setGone(true)
                findViewById<AppCompatTextView>(R.id.item_click_choice).setGone(false)
                findViewById<RadioGroup>(R.id.item_radio_choice).setGone(true)
                findViewById<AppCompatTextView>(R.id.item_click_choice).hint = formItem.hint
                formItem.defaultContent?.into(findViewById<AppCompatTextView>(R.id.item_click_choice))
                findViewById<AppCompatTextView>(R.id.item_click_choice)
                    ?.setOnClickListener {
                        // The parent FormItemLayout, if there is one, is told that this row is its
                        // target before any handler runs.
                        val view = it as AppCompatTextView
                        (parent as? FormItemLayout)?.setTargetItemView(this)
                        // The registered listener comes first. Without one, the item's onItemClick
                        // is tried, and the built-in selector opens only when it returns false.
                        val listener = itemClickListener
                        if (listener != null) {
                            listener.invoke(this, formItem)
                        } else if (!formItem.onItemClick(this)) {
                            showDefaultSelector(formItem)
                        }
                    }
                findViewById<AppCompatTextView>(R.id.item_click_choice).isEnabled = formItem.isEditable
                findViewById<AppCompatTextView>(R.id.item_click_choice)
                    ?.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            if (generation == itemGeneration && formItem.setContentText(s) && !applyingResult) {
                                dispatchOnItemChanged(formItem)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })
            }
            FormItemType.TYPE_RADIO_CHOICE -> {
                findViewById<AppCompatEditText>(R.id.item_input_edit).setGone(true)
                findViewById<AppCompatTextView>(R.id.item_click_choice).setGone(true)
                findViewById<RadioGroup>(R.id.item_radio_choice).setGone(false)
                showRadioGroupSelector(formItem)
            }
        }
        // Later content changes pushed through the item are applied with setResult, but only while
        // this binding is current.
        formItem.addItemContentWatcher {
            if (generation == itemGeneration) setResult(it)
        }
    }

    /**
     * default select item
     */
    private fun showDefaultSelector(formItem: FormItem) {
        // Nothing opens when the context yields no AppCompatActivity or the item has no choices.
        context.getAppCompatActivity()?.let { activity ->
            formItem.items?.let { items ->
                val dialog = AnySelectorDialog.newInstance(activity).show()
                dialog.setItems(items.map { text -> dialog.newItem().title(text) })
                dialog.setOnSelectListener(object : AnySelectorDialog.OnSelectListener {
                    override fun onSelected(selectorDialog: AnySelectorDialog, position: Int): Boolean {
                        // A position the item rejects changes nothing. Otherwise the selection is
                        // dispatched, and when no listener handles it the item is rendered into
                        // the choice label. The handler returns false in both cases.
                        return if (!formItem.setContentPosition(position)) false else {
                            if (!dispatchOnItemSelected(formItem)) {
                                formItem.into(findViewById<AppCompatTextView>(R.id.item_click_choice))
                            }
                            false
                        }
                    }
                })
            }
        }
    }

    /**
     * radio group select item
     */
    private fun showRadioGroupSelector(formItem: FormItem) {
        // Old buttons are removed first so that rebinding does not append a second set.
        findViewById<RadioGroup>(R.id.item_radio_choice).removeAllViews()
        // An empty choice list leaves the group empty and installs no change listener.
        formItem.items?.let { items ->
            if (items.isEmpty()) return@let null
            items.forEachIndexed { index, text ->
                val radioButton = AppCompatRadioButton(context)
                radioButton.setTextPixelSize(context.getDimensionPixelSize(R.dimen.text_size_3))
                radioButton.setTextColorResource(R.color.select_radio_tv_color)
                radioButton.text = text
                // The tag holds the choice index so the checked-change handler can map the checked
                // view back to a position.
                radioButton.tag = index
                radioButton.isEnabled = formItem.isEditable
                findViewById<RadioGroup>(R.id.item_radio_choice).addView(radioButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    // index < items.size - 1 holds for every button but the last; with three
                    // choices it is true for indices 0 and 1.
                    marginEnd = opt(index < items.size - 1, 8.dp, 0)
                })
            }
            // The default choice is clicked before the change listener is set, so the initial
            // selection is not dispatched. A missing default gives -1, which clicks nothing.
            findViewById<RadioGroup>(R.id.item_radio_choice).children().getOrNull(formItem.defaultContent?.selectedPosition
                ?: -1)?.performClick()
            findViewById<RadioGroup>(R.id.item_radio_choice)?.setOnCheckedChangeListener { group, checkedId ->
                group.findViewById<View>(checkedId).tag.let {
                    (it as? Int)?.let { tag ->
                        if (formItem.setContentPosition(tag)) {
                            // The selection is dispatched every time, but the change dispatch is
                            // skipped while setResult is applying, because setResult reports the
                            // change itself.
                            dispatchOnItemSelected(formItem)
                            if (!applyingResult) dispatchOnItemChanged(formItem)
                        }
                    }
                }
            }
        }
    }

    /**
     * When a listener is set, it receives a fresh FormItemContent snapshot and the result is true.
     * Otherwise the item's own dispatchItemChanged decides the result.
     */
    private fun dispatchOnItemChanged(formItem: FormItem): Boolean {
        return itemChangedListener?.let {
            it.invoke(this, FormItemContent(formItem.contentText, formItem.contentImageUrl, formItem.contentSelectedPosition, formItem.contentTag))
            true
        } ?: formItem.dispatchItemChanged(this)
    }

    /**
     * Same shape as dispatchOnItemChanged. showDefaultSelector uses a false result to render the
     * chosen value itself.
     */
    private fun dispatchOnItemSelected(formItem: FormItem): Boolean {
        return itemSelectedListener?.let {
            it.invoke(this, formItem.contentSelectedPosition)
            true
        } ?: formItem.dispatchItemSelected(this)
    }

    companion object {
        /**
         * Builds an eight-character key, drawing each character at random from the literal. It is
         * used only when the XML gives no key.
         */
        private fun generateKey(): String {
            return StringBuilder().run {
                for (i in 1..8) {
                    append("ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz".random())
                }
                toString()
            }
        }
    }
}
