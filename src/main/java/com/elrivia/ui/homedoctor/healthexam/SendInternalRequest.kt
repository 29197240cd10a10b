/*
 * Builds an "add_examination" form from a HealthExamItemV2 and maps the reply to the new record's
 * id. The item's JSON fields become the data pairs. Its id and pid are then removed, and fixed and
 * patient fields are added. The model supplies both the HTTP client and the common parameters.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.kentity.HealthExamItemV2
import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal class SendInternalRequest(
    private val model: HealthExamDetailModel,
    private val item: HealthExamItemV2,
    private val realname: String,
    private val patientUsername: String,
    private val idcard: String,
    private val psb: String?
) : Function1<NiceOkFaker, Unit> {
    override fun invoke(receiver: NiceOkFaker) {
        // The client comes from the model rather than from the default configuration of
        // NiceOkFaker.
        receiver.client { model.httpClient }
        receiver.formParameters {
            "action" - "add_examination"
            "data" - RequestPairs().apply {
                // Each top-level field of the item is flattened: arrays and objects are sent as
                // their JSON text, and primitives as their string value.
                item.toJsonObject().entrySet().forEach {
                    val key: String = it.key
                    // A Gson JsonNull matches none of the inner branches, so JSON-null fields add
                    // no pair.
                    when (val value: JsonElement? = it.value) {
                        null -> key - value.toString()
                        else -> when {
                            value.isJsonArray || value.isJsonObject -> key - value.toString()
                            value.isJsonPrimitive -> key - value.asString
                        }
                    }
                }
                // 不提交 id 与 pid
                remove("id")
                // These removals run after the copy loop, so they drop whatever the item supplied;
                // the fixed pairs after them are then added.
                remove("pid")
                "is_new" - 1
                "status" - 2
                "p_name" - realname
                "username" - patientUsername
                "idcard" - idcard
                // c_sb is sent only when psb is non-null.
                psb?.let { "c_sb" - it }
            }
            // The common parameters are merged at the form's top level, beside action and data.
            putAll(model.commonParams(patientUsername))
        }
        // A status other than 1 throws MineException with the reply's message; otherwise the
        // result is the reply's "id" as a Long, or 0.L when absent.
        receiver.mapStringResponse {
            it.toJsonObject().apply {
                if (code("status") != 1) throw MineException(0, message())
            }.let { jo ->
                if (jo.has("id")) {
                    jo.getAsLong("id")
                } else {
                    0.L
                }
            }
        }
    }
}
