/*
 * Shows a full-screen bottom sheet with a title bar and one text field set up from an InputTarget,
 * and hands the entered text to a listener. Call onSubmitted before the user taps the menu item,
 * or the text is dropped. onCreate wires the views and the submit check, then onStart expands the
 * sheet and focuses the field.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageButton
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.setInvisible
import com.elrivia.base.better.kotlin.helper.string
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.ui.R
import com.elrivia.view.TitleBar

class BottomSheetInputDialog(context: Context, private val target: InputTarget) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    private var submitListener: ((InputTarget, String) -> Unit)? = null
    fun onSubmitted(submitted: (InputTarget, String) -> Unit): BottomSheetInputDialog = apply {
        submitListener = submitted
    }

    /**
     * Assigned in onCreate and read in onStart; a Dialog runs onCreate before onStart, so the
     * lateinit is set by the time it is used.
     */
    private lateinit var behavior: BottomSheetBehavior<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_sheet_input)
        // Stretches the window to the full display width and height and removes the dim behind it.
        context.resources.displayMetrics.apply {
            window?.attributes = window?.attributes?.apply {
                dimAmount = 0.f
                width = widthPixels
                height = heightPixels
            }
        }
        // The sheet container is made MATCH_PARENT so the expanded sheet fills the window.
        // skipCollapsed makes a downward drag hide the sheet instead of stopping at the collapsed
        // height. The !! throws if the layout has no design_bottom_sheet view.
        behavior = findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            bottomSheet.layoutParams = bottomSheet.layoutParams?.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            BottomSheetBehavior.from(bottomSheet).apply { skipCollapsed = true }
        }!!
        findViewById<TitleBar>(R.id.title_bar)!!.setTitle(target.title)
        findViewById<AppCompatEditText>(R.id.edit)!!.hint = target.hint
        findViewById<AppCompatEditText>(R.id.edit)!!.string = target.defaultValue
        findViewById<AppCompatEditText>(R.id.edit)!!.inputType = target.inputType
        // Moves the cursor after any default text; for a 5-character default it lands at index 5.
        findViewById<AppCompatEditText>(R.id.edit)!!.setSelection(findViewById<AppCompatEditText>(R.id.edit)!!.length())
        // A maxLength of 0 or less leaves the field with no length filter.
        if (target.maxLength > 0)
            findViewById<AppCompatEditText>(R.id.edit)!!.filters = arrayOf(InputFilter.LengthFilter(target.maxLength))
        findViewById<TitleBar>(R.id.title_bar)?.setNavigationOnClickListener { dismiss() }
        findViewById<AppCompatEditText>(R.id.edit)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Hides the clear button while the field is empty, and shows it once there is text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<AppCompatImageButton>(R.id.edit_clear_btn).setInvisible(s == null || s.isEmpty())
            }
        })
        findViewById<AppCompatImageButton>(R.id.edit_clear_btn)?.setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit)!!.string = null
        }
        // A blank or empty entry shows the hint as a toast and keeps the dialog open. Any other
        // entry is passed with the target to the listener, and then the dialog closes. The handler
        // returns true in both cases, so the click counts as handled.
        findViewById<TitleBar>(R.id.title_bar)!!.setOnMenuItemClickListener {
            val text = findViewById<AppCompatEditText>(R.id.edit)!!.string
            if (text.isNullOrBlank()) {
                context.toast(findViewById<AppCompatEditText>(R.id.edit)!!.hint)
                return@setOnMenuItemClickListener true
            }
            submitListener?.invoke(target, text)
            dismiss()
            true
        }
    }

    override fun onStart() {
        super.onStart()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        findViewById<AppCompatEditText>(R.id.edit)!!.requestFocus()
    }
}
