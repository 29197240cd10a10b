package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.toJsonObject

private class SendRecordFileToResult(private val form: SendRecordFileToForm) :
    Function1<String, Boolean> {
    override fun invoke(p1: String): Boolean {
        // Only a code of 200 counts as success. Only then are the patient's jkb_username and
        // jkb_hx_account copied onto the record file.
        return (p1.toJsonObject().code() == 200).also { success ->
            if (success) {
                form.owner.recordFile.jkb_username = form.owner.patient.jkb_username
                form.owner.recordFile.jkb_hx_account = form.owner.patient.jkb_hx_account
            }
        }
    }

}
