/*
 * Builds a NiceOkFaker request that marks a record as already sent for one patient, posting the
 * record id and patient username in a nested data block and reducing the reply to a status check.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.toJsonObject

internal class SetAlreadySendConfig(
    private val id : Long,
    private val patientUsername : String
) : ((NiceOkFaker) -> Unit) {
    override fun invoke(receiver: NiceOkFaker) {
        receiver.url { "https://www.service.example/api/jkb.php?" }
        // Unlike the send request, this one posts no type field.
        receiver.formParameters {
            "action" - "set_already_send"
            "data" - RequestPairs().apply {
                "id" - id
                "jkb_username" - patientUsername
            }
        }
        // Succeeds when the server answers with status 1
        receiver.mapStringResponse { it.toJsonObject().code("status") == 1 }
    }
}
