/*
 * Backs a searchable, paged list of unit members: it builds the request parameters for listing and
 * deleting, and turns the response's "data" array into UnitMember objects. sendSingleHealthManager
 * posts a health analysis for one member and disease. When the status is 1, it calls update inside
 * the same response mapping, which saves the member again with that disease as its health status.
 * The updated member is then posted on the UPDATE_MEMBER_LIST_ITEM channel, and progress and
 * result messages go out through the event field.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.file

import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.notEmpty
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.MineException
import com.elrivia.database.UserManager
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.ui.homedoctor.bean.UnitMember
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject
import com.hhh.liveeventbus.LiveEventBus

class UnitMembersModel : ListViewModel<UnitMember>() {

    override val isSearchable: Boolean
        get() = true

    override val url: String
        get() = "https://www.health-platform.example/api/ysb.php?"

    companion object {
        const val UPDATE_MEMBER_LIST = "update_member_list"
        const val UPDATE_MEMBER_LIST_ITEM = "update_member_list_item"
    }


    /**
     * Keywords are added only when they are non-blank, so an empty search asks for the full list
     * for the current username.
     */
    override fun createParameters(page: Int, pageSize: Int, keywords: String?): Map<String, Any> {
        val data: RequestPairs = RequestPairs().apply {
            "username" - UserManager.username
            if (!keywords.isNullOrBlank()) {
                "keywords" - keywords
            }
        }
        return mapOf(
                "action" to "p_file_list",
                "page" to page,
                "pagesize" to pageSize,
                "data" to data
        )
    }

    override fun createDeleteParameters(id: String): Map<String, Any> {
        val data: RequestPairs = RequestPairs().apply {
            "id" - id
        }
        return mapOf(
                "action" to "del_p_file",
                "data" to data
        )
    }

    /**
     * Expects "data" to be a JSON array of member objects.
     */
    override fun parseResponse(json: JsonObject): List<UnitMember> {
        return JsonUtils.fromJson(json["data"], JsonUtils.getListType(UnitMember::class.java))
    }

    fun sendSingleHealthManager(member: UnitMember, disease: DiseaseTarget) {
        post {
            url {
                "https://www.health-platform.example/api/ysb.php?"
            }
            formParameters {
                "action" - "add_jkfx2"
                val data = RequestPairs().apply {
                    "username" - member.memberUserName
                    "idcard" - member.idcard
                    "hx" - member.memberEaseMobAccount
                    "name" - disease.diseaseTitle
                    "jkfx" - disease.getHealthAnalysis()
                    "jkzd" - disease.getHealthGuide()
                    "jkts" - disease.getHealthTip()
                    "gl_name" - UserManager.realname.notEmpty(UserManager.username)
                    // "id" is sent only when the disease already carries a nonzero analyzeId.
                    if (disease.analyzeId != 0.L) {
                        "id" - disease.analyzeId
                    }
                }
                "data" - data
            }

            mapJsonResponse {
                // Any status other than 1 is thrown as a MineException carrying the server's
                // message, so the flow ends in onError and update never runs.
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }
                // update makes a second, blocking request here. Its return value becomes the value
                // handed to onSuccess, and a failure in it also ends in onError.
                update(member, disease, it.getAsLong("id"))
            }

            onSuccess<UnitMember?> {
                // Listeners on this channel get the re-saved member and can replace its row.
                LiveEventBus.getDefault().with(UPDATE_MEMBER_LIST_ITEM, UnitMember::class.java).post(it)
                event = singleEvent("发送成功")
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

    /**
     * Changes the caller's DiseaseTarget in place by storing the new analyzeId on it.
     */
    private fun update(member: UnitMember, disease: DiseaseTarget, analyzeId: Long): UnitMember? {

        disease.analyzeId = analyzeId
        // healthStatus is replaced, not appended to: afterwards it holds a JSON list containing
        // only this disease.
        val newItem = member.copy(healthStatus = listOf(disease).toJson())

        return post {
            url {
                "https://www.health-platform.example/api/ysb.php?"
            }
            formParameters {
                "action" - "p_file"
                val data = RequestPairs().apply {
                    // Every field of the member is sent as a string; nested arrays and objects as their JSON text
                    newItem.toJsonObject().entrySet()?.forEach {
                        val key = it.key
                        val value = it.value
                        // A Gson JsonNull matches none of these branches, so fields whose value is
                        // JsonNull are left out of the request.
                        when {
                            value == null -> key - value.toString()
                            value.isJsonArray || value.isJsonObject -> key - value.toString()
                            value.isJsonPrimitive -> key - value.asString
                        }
                    }
                }
                "data" - data
            }
            mapJsonResponse {
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }
                // Returns the local copy rather than anything parsed from the response.
                return@mapJsonResponse newItem
            }
        }.execute()
    }

}
