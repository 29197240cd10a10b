/*
 * Configures a NiceOkFaker to delete the model's patient file on the server. On success it
 * notifies other listeners and then closes the screen.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.hhh.liveeventbus.LiveEventBus
import dao.RecordFileBean

class PatientFileDeleteRequest(private val model: PatientFileDetailModel) : (NiceOkFaker) -> Unit {
    override fun invoke(receiver: NiceOkFaker){
        // The id is read from model.file when invoke runs and is sent JSON-encoded under data.
        receiver.requestPlugin("https://records-server.example/api/archives.php",
                "action" to "operation_fils",
                "type" to "del",
                "data" to mapOf("id" to model.file.id).toJson())

                // Success means the response field code equals 200.
                receiver.simpleResponsePlugin("code", 200)

                receiver.loadPlugin("正在删除...", { model.setEvent(it) },
                        { model.setEvent(singleEvent("删除失败")) }, {
                                    // A null RecordFileBean is posted on the patientFile channel
                                    // before the finishing event, so subscribers get null, not a
                                    // bean.
                                    LiveEventBus.getDefault()
                                            .with("patientFile", RecordFileBean::class.java)
                                            .post(null)

                                    model.setEvent(eventOf(singleEvent("删除成功"), activityFinisher()))
                        })
    }

}
