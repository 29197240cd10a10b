/*
 * Accepts only 11-character strings of digits starting with 1 and a second digit 3 to 9; null
 * fails.
 */
package com.elrivia.utils

import java.util.regex.Pattern

object PhoneValidator {

    @JvmStatic
    fun validate(phoneNum: String?): Boolean {
        if (phoneNum != null) {
            if (phoneNum.length == 11) {
                val pattern = Pattern.compile("^(1[3-9]\\d{9}$)")
                return pattern.matcher(phoneNum).matches()
            }
        }
        return false
    }
}
