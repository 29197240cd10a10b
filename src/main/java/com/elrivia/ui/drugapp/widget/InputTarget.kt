package com.elrivia.ui.drugapp.widget

import android.text.InputType

/**
 * Immutable settings for a text input: title, hint, input type, max length and optional default
 * value.
 */
data class InputTarget(
    val title: String,
    val hint: String,
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    val maxLength: Int = 0,
    val defaultValue: String? = null
)
