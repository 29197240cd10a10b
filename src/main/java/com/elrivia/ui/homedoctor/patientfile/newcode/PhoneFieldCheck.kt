/*
 * Checks an item's content as a mobile number, returning an error prompt when validation fails and
 * null when it passes.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.elrivia.utils.PhoneValidator

object PhoneFieldCheck : (InfoItem) -> String? {
    override fun invoke(it: InfoItem): String? {
        return if (!PhoneValidator.validate(it.content?.toString())) {
            "请输入有效的手机号"
        } else {
            null
        }
    }
}
