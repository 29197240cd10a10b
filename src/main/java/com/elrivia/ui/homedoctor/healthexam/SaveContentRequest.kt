/*
 * Sends an "edit_examination" form that saves an item's content, and reports the outcome into
 * HealthExamDetailModel. A progress event is shown at start and dismissed on completion. A reply
 * whose status is 1 yields the project given at construction, which goes into _updateResult with a
 * "save succeeded" event. Any other status throws, which ends in a "save failed" event.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.kentity.SimpleHealthProject

internal class SaveContentRequest(
    private val model: HealthExamDetailModel,
    private val id: Long,
    private val content: String,
    private val project: SimpleHealthProject
) : Function1<NiceOkFaker, Unit> {
    override fun invoke(receiver: NiceOkFaker) {
        receiver.url {
            "https://www.health-service.example/api/jkb.php?"
        }
        // The data block always sends type 1, together with the given id and content.
        receiver.formParameters {
            "action" - "edit_examination"
            "data" - RequestPairs().apply {
                "id" - id
                "content" - content
                "type" - 1
            }
        }
        // The reply is parsed only to check status; the value passed on is the project from the
        // constructor, not anything read from the reply.
        receiver.mapStringResponse {
            it.toJsonObject().apply {
                if (code("status") != 1) throw MineException(0, message())
            }
            project
        }
        receiver.onStartAndComplete(
            onStart = {
                model.event = progressShow("正在保存...")
            },
            onComplete = {
                model.event = progressDismiss()
            }
        )
        // onFailure only posts the event and leaves _updateResult untouched, so observers see no
        // change on failure.
        receiver.onResult<SimpleHealthProject>(
            onSuccess = {
                model._updateResult.value = it
                model.event = "保存成功".singleEvent()
            },
            onFailure = {
                model.event = "保存失败".singleEvent()
            }
        )
    }
}
