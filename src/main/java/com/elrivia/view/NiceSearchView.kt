/*
 * Builds a search bar from an inflated layout holding an edit field, a search button, a clear
 * button and an optional action button, styles it from XML attributes, and forwards user input to
 * Kotlin lambdas registered through the on… methods. Every text edit, typed or set through
 * searchQuery, runs the change listener and toggles the search and clear buttons. Submissions come
 * from either the keyboard's search action or the search button; both hide the keyboard before
 * calling the submit listener. Listeners are read when each event fires, so they can be registered
 * any time after construction.
 */
package com.elrivia.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.asEditable
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.utils.byme.KeyboardUtils
import kotlinx.android.synthetic.main.layout_common_search_view.view.*

class NiceSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Receives the text as its receiver and as its parameter; it runs on every edit, including ones made
    // through searchQuery.
    private var changeListener: (String?.(String?) -> Unit)? = null
    // Receives the submitted keyword as both receiver and parameter; shared by the keyboard search
    // action and the search button.
    private var submitListener: (String.(String) -> Unit)? = null
    // Called with the clicked action ImageView as its receiver.
    private var actionListener: (View.() -> Unit)? = null

    // The getter always reads the live field text, so the backing field is only written, never
    // returned; assigning text fires the TextWatcher below.
    var searchQuery: CharSequence? = null
        get() = keyword_edit.text
        set(value) {
            field = value
            keyword_edit.text = value?.asEditable()
        }

    // Like searchQuery, the getter reads the hint straight from the edit field.
    var searchHint: CharSequence? = null
        get() = keyword_edit.hint
        set(value) {
            field = value
            keyword_edit.hint = value
        }

    // The layout must be inflated before any synthetic view reference is touched; the attributes
    // are then read by raw index, so each index depends on the order of the NiceSearchView
    // styleable's attributes.
    init {
        inflate(context, R.layout.layout_common_search_view, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceSearchView)

        val hint = typedArray.getText(0)
        val background = typedArray.getDrawable(8)
        val searchBackground = typedArray.getDrawable(9)
        val searchText = typedArray.getText(10)

        // -1 marks "not set" for the uniform padding, while each side defaults to the panel's
        // current padding.
        val padding = typedArray.getDimensionPixelSize(3, -1)
        val paddingTop = typedArray.getDimensionPixelSize(7, search_root_panel.paddingTop)
        val paddingBottom = typedArray.getDimensionPixelSize(4, search_root_panel.paddingBottom)
        val paddingStart = typedArray.getDimensionPixelSize(6, search_root_panel.paddingStart)
        val paddingEnd = typedArray.getDimensionPixelSize(5, search_root_panel.paddingEnd)

        val searchButtonEnabled = typedArray.getBoolean(11, true)
        val closeButtonEnabled = typedArray.getBoolean(2, false)
        val actionIcon = typedArray.getDrawable(1)
        typedArray.recycle()

        if (hint != null) {
            searchHint = hint
        }
        if (background != null) {
            search_root_panel.background = background
        }
        if (searchBackground != null) {
            search_btn.background = searchBackground
        }
        if (searchText != null) {
            search_btn.text = searchText
        }
        // A uniform padding overrides every side, e.g. 8px gives 8px on all four; otherwise sides
        // not given in XML keep the panel's existing padding.
        if (padding != -1) {
            search_root_panel.setPaddingRelative(padding, padding, padding, padding)
        } else if (paddingTop != -1 || paddingBottom != -1 || paddingStart != -1 || paddingEnd != -1) {
            search_root_panel.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }
        // The search button is visible by default and is hidden only when the attribute is
        // explicitly false.
        if (!searchButtonEnabled) {
            search_btn.setGone(true)
        }
        // The action button appears only when enabled; its icon may be null if none was given.
        if (closeButtonEnabled) {
            search_action_btn.setGone(false)
            search_action_btn.setImageDrawable(actionIcon)
        }

        keyword_edit?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeListener?.invoke(s?.toString(), s?.toString())
                // Search is enabled only for non-empty text and the clear button is shown exactly
                // when search is enabled: typing "a" shows both, deleting back to "" disables
                // search and hides clear.
                search_btn.isEnabled = s != null && s.isNotEmpty()
                clear_btn.setGone(!search_btn.isEnabled)
            }

            override fun afterTextChanged(s: Editable?) {
                // no-op
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }
        })
        // Returns true for every action ID, so the edit field consumes all editor actions, not
        // just search.
        keyword_edit?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = v.getString()
                if (keyword != null) {
                    KeyboardUtils.hideKeyboard(v)
                    submitListener?.let { it(keyword, keyword) }
                }
            }
            return@setOnEditorActionListener true
        }
        clear_btn?.setOnClickListener {
            val iv = it as ImageView
            // Clearing the text goes through the TextWatcher, which disables search and hides this
            // button.
            keyword_edit.text = null
        }
        // Performs the same submit steps as the keyboard search action.
        search_btn?.setOnClickListener {
            val btn = it as TextView
            val keyword = keyword_edit.getString()
            if (keyword != null) {
                KeyboardUtils.hideKeyboard(keyword_edit)
                submitListener?.let { it(keyword, keyword) }
            }
        }
        search_action_btn?.setOnClickListener {
            val iv = it as ImageView
            actionListener?.let { it(iv) }
        }
    }

    // Setting the query first fires the change listener; submit then calls the search button's
    // listener directly through callOnClick, which does not consult the button's enabled state.
    fun setSearchQuery(query: CharSequence?, submit: Boolean) {
        searchQuery = query
        if (submit) {
            search_btn.callOnClick()
        }
    }

    // Replaces any earlier listener; only one change listener is held at a time.
    fun onQueryTextChanged(listener: String?.(String?) -> Unit) {
        changeListener = listener
    }

    fun onQueryTextSubmitted(listener: String.(String) -> Unit) {
        submitListener = listener
    }

    fun onActionButtonClick(listener: View.() -> Unit) {
        actionListener = listener
    }
}
