/*
 * Checks an item's content as a contact mobile number, returning a prompt message when it is
 * invalid, else null.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.elrivia.utils.PhoneValidator

object ContactPhoneFieldCheck : (InfoItem) -> String? {
    override fun invoke(it: InfoItem): String? {
        return if (!PhoneValidator.validate(it.content?.toString())) "请输入有效的联系人手机号"
        else null
    }
}
