/*
 * Sends one disease's health analysis for a household member to the server, then saves the
 * member's updated disease list back to their profile. sendSingleHealthManager posts the analysis.
 * Inside its response mapping, update stores the returned id on the disease, merges the disease
 * into the member's list, and runs a second request with execute(). The updated member is posted
 * on the event bus, and a success event hands the disease to the UI; progress and failure events
 * are set around the request.
 */
package com.zalbedex.ui.managerapp.fileandmanager

import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.notEmpty
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.database.UserManager
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.ui.homedoctor.bean.UnitMember
import com.hhh.liveeventbus.LiveEventBus

class PersonalHealthManagerModel(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * Declared var because update replaces it with a modified copy; diseases below is read once at
     * construction and does not follow those replacements.
     */
    var member = bundle.getLargeExtra<UnitMember>("item")
    val diseases = member?.diseases ?: listOf()

    fun sendSingleHealthManager(disease: DiseaseTarget) {
        // With no member in the arguments, nothing is sent and no event is set.
        if (member != null) {
            post {
                url { "https://api.sample-clinic.example/api/ysb.php?" }
                formParameters {
                    "action" - "add_jkfx2"
                    "data" - RequestPairs().apply {
                        "username" - member?.memberUserName
                        "idcard" - member?.idcard
                        "hx" - member?.memberEaseMobAccount
                        "name" - disease.diseaseTitle
                        "jkfx" - disease.getHealthAnalysis()
                        "jkzd" - disease.getHealthGuide()
                        "jkts" - disease.getHealthTip()
                        "gl_name" - UserManager.realname.notEmpty(UserManager.username)
                        // The id is sent only when the disease already has a non-zero analyzeId,
                        // such as one stored by update after an earlier send.
                        if (disease.analyzeId != 0.L) {
                            "id" - disease.analyzeId
                        }
                    }
                }
                mapJsonResponse {
                    // A status other than 1 throws with the server's message, so update and the
                    // profile save are not reached.
                    if (it.code("status") != 1) throw MineException(0, it.message())
                    // The returned id is written onto the disease, and the updated member returned
                    // here is what onSuccess receives.
                    update(disease, it.getAsLong("id"))
                }
                onSuccess<UnitMember?> {
                    LiveEventBus.getDefault().with("update_member_list_item", UnitMember::class.java).post(it)
                    // The same disease object is sent, so its analyzeId is already the new server
                    // id.
                    event = Event(EVENT_SEND_SUCCESS, "发送成功").apply {
                        putParcelable("update", disease)
                    }
                }
                onError {
                    event = singleEvent("发送失败，请稍后重试")
                }
                onStart {
                    event = progressShow("正在发送...")
                }
                onComplete {
                    event = progressDismiss()
                }
            }.request()
        }
    }

    private fun update(disease: DiseaseTarget, analyzeId: Long): UnitMember? {
        member = member?.let {
            val oldDiseases = it.diseases?.toMutableList() ?: mutableListOf()
            // analyzeId is set before the lookup; a matching entry is replaced in place, otherwise
            // the disease is appended.
            disease.analyzeId = analyzeId
            val index = oldDiseases.indexOf(disease)
            if (index >= 0) oldDiseases[index] = disease else {
                oldDiseases.add(disease)
            }
            // The list is stored as JSON text in healthStatus, and copy leaves the previous member
            // object unchanged.
            it.copy(healthStatus = oldDiseases.toJson())
        }
        // A null member skips the request and returns null.
        return member?.let { u ->
            post {
                url { "https://api.sample-clinic.example/api/ysb.php?" }
                formParameters {
                    "action" - "p_file"
                    "data" - RequestPairs().apply {
                        // JSON nulls are not sent
                        u.toJsonObject().entrySet().forEach { (key, value) ->
                            when {
                                value == null -> key - value.toString()
                                // Nested arrays and objects go as their JSON text, while
                                // primitives go as plain strings.
                                value.isJsonArray || value.isJsonObject -> key - value.toString()
                                value.isJsonPrimitive -> key - value.asString
                            }
                        }
                    }
                }
                mapJsonResponse {
                    if (it.code("status") != 1) throw MineException(0, it.message())
                    // On status 1 the saved member is returned as the mapped result.
                    u
                }
            }.execute()
        }
    }

    companion object {

        /**
         * Event code for a successful send; the event carries the disease under the key update.
         */
        const val EVENT_SEND_SUCCESS = 9
    }
}
