/*
 * Builds a NiceOkFaker request that sends a record file: it sets the endpoint, posts action and
 * type fields plus a nested data block from recordFile and patient, and maps the string reply.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.bean.JKBPatient
import dao.RecordFileBean

internal class SendRecordFileConfig(
    val recordFile : RecordFileBean,
    val patient : JKBPatient
) : ((NiceOkFaker) -> Unit) {
    override fun invoke(receiver: NiceOkFaker) {
        receiver.url { "https://www.service.example/api/jkb.php?" }
        receiver.formParameters {
            "action" - "operation_fils"
            "type" - "send"
            "data" - RequestPairs().apply {
                "id" - recordFile.id
                "ysb_username" - recordFile.ysb_username
                "jkb_username" - patient.jkb_username
                "jkb_hx_account" - patient.jkb_hx_account
            }
            // SendRecordFileToResult receives this whole config, so it can read both recordFile
            // and patient.
            receiver.mapStringResponse(SendRecordFileToResult(this@SendRecordFileConfig))
        }
    }
}
