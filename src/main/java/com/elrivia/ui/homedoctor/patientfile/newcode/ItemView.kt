/*
 * Builds the row that shows an InfoItem: a label and an EditText, inflated from a horizontal or
 * vertical layout chosen by the item's orientation. The init block copies the item's settings onto
 * these views. Two listeners keep the item in step. Touches on a click-mode item fire its click
 * handler. Every text change is copied into item.originalContent and passed to the watcher that
 * InfoItem sets when this view becomes its parent. reset and rewind forward to the item.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.elrivia.base.better.kotlin.helper.asEditable
import com.elrivia.base.better.kotlin.helper.backgroundColor
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextColorResource
import com.elrivia.ui.R
import com.elrivia.utils.byme.KeyboardUtils
import com.elrivia.view.DrawableTextView

@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class ItemView(context: Context, private var item: InfoItem) : LinearLayout(context) {

    private val label: DrawableTextView
    private val content: EditText

    init {
        orientation = item.orientation
        backgroundColor = Color.WHITE
        if (orientation == HORIZONTAL)
            inflate(context, R.layout.layout_patient_info_item, this)
        else
            inflate(context, R.layout.layout_patient_info_item_vertical, this)

        label = findViewById(R.id.label)
        content = findViewById(R.id.content)

        content.setOnTouchListener(object : OnTouchListener {

            var startX = 0f
            var startY = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // For click-mode items, any touch on the field closes the soft keyboard.
                if (item.click != null) KeyboardUtils.hideKeyboard(v)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        startY = event.y
                    }

                    MotionEvent.ACTION_UP -> {
                        // A release at the press position counts as a click.
                        if (event.x == startX && event.y == startY) {
                            // Any movement between press and release cancels the click: a press at
                            // (10, 20) and a release at (10, 21) fire nothing.
                            item.click?.invoke(v, item)
                        }
                    }
                }
                // Returning false leaves the event to the EditText, so its own touch handling
                // still runs.
                return false
            }
        })

        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This stores the String form, so after any edit, content returns a String rather
                // than the Editable.
                item.originalContent = s.toString()
                textWatcher?.invoke(s)
            }
        })

        // The drawable gets colour 0 when the item is required and editable, and white otherwise;
        // the isEditable setter repeats this when editability changes.
        label.setDrawableColor(if (item.isRequired && isEditable) 0 else Color.WHITE)
        label.setString(item.label)
        content.hint = item.hint
        // The watcher above is already registered, so this initial text is copied into
        // originalContent. The forwarding watcher is not set yet, so no item watcher hears this
        // change.
        content.setText(item.content?.asEditable())
        content.inputType = if (item.click != null) InputType.TYPE_NULL else item.inputType
        if (!item.isChangeable) content.isEnabled = false
        if (item.maxLines > 0) content.maxLines = item.maxLines
        if (!item.digits.isNullOrBlank())
            content.keyListener = DigitsKeyListener.getInstance(item.digits)
    }

    private var textWatcher: ((CharSequence?) -> Unit)? = null

    fun setTextWatcher(watcher: (CharSequence?) -> Unit) {
        textWatcher = watcher
    }

    var isEditable: Boolean
        get() = content.isEnabled
        set(value) {
            // An item that can't change stays disabled; only its text colour follows the requested
            // state.
            if (!item.isChangeable) {
                content.setTextColorResource(if (value) R.color.gray else R.color.title_font_color)
                return
            }
            if (content.isEnabled == value) return
            content.isEnabled = value
            label.setDrawableColor(if (item.isRequired && isEditable) 0 else Color.WHITE)
        }

    var contentText: CharSequence?
        get() = content.text
        set(value) {
            // The item is updated even when the text is unchanged. When setText below does run,
            // the watcher stores the String form again.
            item.originalContent = value
            if (value == content.text) return
            content.setText(value?.asEditable())
        }

    fun setSelection(index: Int) {
        content.setSelection(index)
    }

    fun reset() {
        // This goes through InfoItem.reset, which in turn sets contentText on this view.
        item.reset()
    }

    fun rewind() {
        item.rewind()
    }
}
