/*
 * Configures a NiceOkFaker to post an "examination_all" form whose data carries the pid as "id",
 * and maps the JSON reply with PendingSendResponseMapper.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.requestPairsOf

internal class GetPendingSendItemsRequest(private val pid: Long) :
    Function1<NiceOkFaker, Unit> {
    override fun invoke(receiver: NiceOkFaker) {
        receiver.url(PendingSendUrl)
        receiver.formParameters {
            "action" - "examination_all"
            "data" - requestPairsOf("id" to pid)
        }
        receiver.mapJsonResponse(PendingSendResponseMapper)
    }
}
