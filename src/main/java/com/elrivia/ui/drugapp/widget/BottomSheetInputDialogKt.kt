/*
 * Context extension builders for the bottom-sheet input dialog. Both pack title, hint, input type,
 * max length and default text into an InputTarget and attach the callback. One returns the dialog
 * unshown and the other shows it at once. A maxLength of 0 adds no length limit.
 */
@file:JvmName("BottomSheetInputDialogKt")

package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.text.InputType

fun Context.BottomSheetInputDialog(
        title: String,
        hint: String,
        inputType: Int = InputType.TYPE_CLASS_TEXT,
        maxLength: Int = 0,
        defaultValue: String? = null,
        submitted: (target: InputTarget, text: String) -> Unit
) = BottomSheetInputDialog(this, InputTarget(title, hint, inputType, maxLength, defaultValue)).onSubmitted(submitted)

fun Context.showBottomSheetInputDialog(
        title: String,
        hint: String,
        inputType: Int = InputType.TYPE_CLASS_TEXT,
        maxLength: Int = 0,
        defaultValue: String? = null,
        submitted: (target: InputTarget, text: String) -> Unit
) = BottomSheetInputDialog(this, InputTarget(title, hint, inputType, maxLength, defaultValue)).onSubmitted(submitted).show()
