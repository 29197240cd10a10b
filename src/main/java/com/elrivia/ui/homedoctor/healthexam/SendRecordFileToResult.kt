/*
 * Treats a reply as successful when its JSON code() equals 200. On success it copies the patient's
 * jkb_username and jkb_hx_account onto form.recordFile.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.toJsonObject

internal class SendRecordFileToResult(private val form: SendRecordFileConfig) :
    Function1<String, Boolean> {
    override fun invoke(p1: String): Boolean {
        // The copy runs inside also, so the returned Boolean is unchanged.
        return (p1.toJsonObject().code() == 200).also { success ->
            if (success) {
                form.recordFile.jkb_username = form.patient.jkb_username
                form.recordFile.jkb_hx_account = form.patient.jkb_hx_account
            }
        }
    }

}
