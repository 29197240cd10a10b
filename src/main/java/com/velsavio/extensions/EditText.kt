/*
 * EditText extensions for text-change callbacks, a tappable clear icon on the right, and live
 * US-style date formatting. The clear feature combines afterTextChanged, which keeps the icon in
 * step with the text, and onRightDrawableClicked, whose touch handler clears the text. The date
 * formatter is one TextWatcher that rewrites the field inside onTextChanged. It uses its edited
 * flag to skip the callback that its own setText raises.
 */
package com.velsavio.extensions

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.widget.EditText

/**
 * Index of the right-hand slot in compoundDrawables, which is ordered left, top, right, bottom.
 */
private const val COMPOUND_DRAWABLE_RIGHT_INDEX = 2

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null editable becomes the string "null" here, because Kotlin's toString on a
            // nullable returns that text.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/**
 * [onClear]  - calling only when, user cleared stirng directly (not through afterTextChanged)
 */
fun EditText.makeClearableEditText(
    onIsNotEmpty: (() -> Unit)?,
    onClear: (() -> Unit)?,
    clearDrawable: Drawable
) {

    // setCompoundDrawables uses the drawable's existing bounds, so clearDrawable must already have
    // its bounds set for the icon to show.
    fun updateRightDrawable() = setCompoundDrawables(
        null,
        null,
        if (text.isNotEmpty()) clearDrawable else null,
        null
    )

    // text.clear() already fires afterTextChanged, which hides the icon; the explicit reset also
    // nulls the left, top and bottom slots.
    fun EditText.clear() {
        text.clear()
        setCompoundDrawables(null, null, null, null) // must to reset right drawable
        onClear?.invoke()
        this.requestFocus()
    }

    updateRightDrawable()

    // onIsNotEmpty runs on every change that leaves any text, not only on the change from empty to
    // non-empty.
    afterTextChanged {
        if (it.isNotEmpty()) {
            onIsNotEmpty?.invoke()
        }
        updateRightDrawable()
    }

    onRightDrawableClicked {
        it.clear()
    }
}

fun EditText.makeClearableEditText(
    onIsNotEmpty: (() -> Unit)?,
    onCleared: (() -> Unit)?
) {
    // Reuses the drawable already in the right slot as the clear icon; with no right drawable, no
    // clearing behaviour is installed.
    compoundDrawables[COMPOUND_DRAWABLE_RIGHT_INDEX]?.let {
        makeClearableEditText(
            onIsNotEmpty, onCleared, it
        )
    }
}

fun EditText.onRightDrawableClicked(onClicked: (EditText) -> Unit) {
    // This replaces any touch listener set earlier. The hit area is the right padding plus the
    // drawable: width 300 and totalPaddingRight 60 give x ≥ 240.
    this.setOnTouchListener { v, event ->
        var hasConsumed = false
        if (v is EditText) {
            if (event.x >= v.width - v.totalPaddingRight) {
                if (event.action == MotionEvent.ACTION_UP) {
                    onClicked(this)
                }
                // Down and move events in that area are consumed as well, so a tap on the icon
                // never reaches the text field; the action fires only on ACTION_UP.
                hasConsumed = true
            }
        }
        hasConsumed
    }
}

fun EditText.makeUsDateFormatter() =
    this.addTextChangedListener(object : TextWatcher {

        val dividerCharacter: String = "/"

        override fun afterTextChanged(s: Editable) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count : Int) {
            Log.e("DEVLOG", "onChanged: s=$s, start=$start, before=$before, count=$count")
            // setText below calls onTextChanged again at once, and this flag makes that nested
            // call return without changing anything.
            if (edited) {   // onTextChanged performed again, but we can change source (see setText below)
                edited = false
                return
            }

            // Example: typing "12" gives start 1 and before 0, so the text becomes "12/". Deleting
            // that slash leaves "12" with start 2, so the "1" is also dropped and the text becomes
            // "1".
            val setText = getEditText()
                .manageDateDivider(2, start, before)
                .manageDateDivider(5, start, before)

            edited = true
            this@makeUsDateFormatter.setText(setText)
            // Moves the cursor to the end, because setText resets the selection.
            this@makeUsDateFormatter.setSelection(this@makeUsDateFormatter.text.length)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * Returns the current text, cut to the length of the date format (10 characters).
         */
        private fun getEditText(): String {
            return if (this@makeUsDateFormatter.text.length >= 10) {
                this@makeUsDateFormatter.text.toString().substring(0, 10)
            } else {
                this@makeUsDateFormatter.text.toString()
            }
        }

        /**
         * When the text has exactly [position] characters, adds the divider character (/)
         * while typing forward, otherwise removes the last character.
         */
        private fun String.manageDateDivider(
            position: Int,
            start: Int,
            before: Int
        ): String {
            var working = this
            if (working.length == position) {
                // The divider is added only when typing forward up to this position; any other
                // change at this length removes the last character.
                if (before <= position && start < position) {
                    working += dividerCharacter
                } else {
                    working = working.dropLast(1)
                }
            }
            return working
        }

        /**
         * Set while the text is replaced here, so the resulting callback is skipped.
         */
        var edited = false
    })
