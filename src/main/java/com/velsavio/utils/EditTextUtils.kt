/*
 * Returns a fresh one-element InputFilter array holding a FilterEmojisInputFilter.
 */
package com.velsavio.utils

import android.text.InputFilter
import kotlin.jvm.JvmStatic

object EditTextUtils {
    @JvmStatic
    fun getRestrictEmojisInputFilters(): Array<InputFilter> {
        return arrayOf(FilterEmojisInputFilter())
    }
}
