/*
 * ViewModel behind the form that adds or edits a unit member; edit mode is on when the bundle
 * carries an "editable" member. userNameChanged looks up an account by username into user, and
 * checkValid later copies that account's head, chat account and username onto the member.
 * addMember validates the form, appends age, maternal, physical-activity and health-status tags,
 * and registers any disease without a statisticsId on IO coroutines. It then posts the member with
 * a JSON health status and comma-joined statistics ids. Progress, success and failure go out
 * through setEvent, and list refreshes go out through the live buses.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.addunitmember

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.parseDate
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.bean.UserBean
import com.elrivia.database.UserManager
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.ui.homedoctor.bean.UnitMember
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.StatisticsData
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.TimeUtils
import com.hhh.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddUnitMemberModel(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * Non-null means edit mode: its id is sent with the save, and its head, chat account and
     * member username are used when no account was looked up.
     */
    val editable: UnitMember? = bundle.getLargeExtra("editable") as UnitMember?

    private val _user = MutableLiveData<UserBean?>()
    val user: LiveData<UserBean?> = _user

    val isEditMode get() = editable != null

    /**
     * A blank name clears user without a request, and a failed lookup also clears it, so
     * checkValid never copies an account that no longer matches the typed name.
     */
    fun userNameChanged(username: String?) {
        if (username.isNullOrBlank()) {
            _user.value = null
            return
        }
        post<UserBean> {
            url {
                "https://www.health-service.example/api/service.php?"
            }
            formParameters {
                "action" - "get_usr"
                "username1" - username
            }
            mapJsonResponse { JsonUtils.fromJson(it["data"], UserBean::class.java) }
            onSuccess {
                _user.value = it
            }
            onError {
                _user.value = null
            }
        }.request()
    }

    /**
     * checkValid returns a copy with the tag list filled in, or null after it has already emitted
     * the message for the first missing field.
     */
    fun addMember(member: UnitMember) {
        val copied = checkValid(member) ?: return
        copied.selectedDiseases.let { targets ->
            if (targets.isNullOrEmpty()) {
                // This branch keeps withProgress true, so addMemberInternal shows its own progress
                // dialog.
                addMemberInternal(copied)
                return@let
            }
            // Progress is shown here, and the final save passes withProgress = false, so only one
            // dialog is opened and addMemberInternal's completion closes it.
            setEvent(progressShow(if (isEditMode) "正在修改..." else "正在添加..."))
            val resultList = mutableListOf<DiseaseTarget>()
            // Targets are registered one after another on the parent coroutine, while each extra
            // runs as a child launch. invokeOnCompletion fires only after the parent and all of
            // those children have finished, so every parentStatisticsId is written by then.
            viewModelScope.launch(Dispatchers.IO) {
                for (disease in targets) {
                    addDisease(disease)?.let { resultList.add(it) }
                    val extras = disease.extras
                    if (extras != null) {
                        for (extra in extras) {
                            launch(Dispatchers.IO) {
                                // Only a type-4 extra sets the parent's parentStatisticsId.
                                // addDisease never posts a type-4 item, so its statisticsId must
                                // already be set or come from checkDiseaseExists. Extras are never
                                // added to resultList.
                                addDisease(extra)?.takeIf { it.type == 4 }?.let {
                                    disease.parentStatisticsId = it.statisticsId
                                }
                            }
                        }
                    }
                }
            }.invokeOnCompletion {
                if (resultList.isNotEmpty()) {
                    // Type-4 tags are left out of the health-status JSON, but their ids still
                    // count. For example, result A with statisticsId "7" and parent "3", plus tag
                    // T with "12", gives JSON of [A] and diseaseId "3,7,12". The set drops
                    // repeated ids.
                    val json = resultList.filter { it.type != 4 }.toJson()
                    val ids = resultList.filter { it.parentStatisticsId != null }.map { it.parentStatisticsId.toString() }.toMutableSet()
                    ids.addAll(resultList.map { it.statisticsId.toString() })
                    addMemberInternal(copied.copy(healthStatus = json, diseaseId = ids.joinToString(separator = ",")), false)
                } else {
                    // If no target came back, nothing is saved and the failure text goes out as
                    // event 10002, not as a singleEvent.
                    setEvent(progressDismiss())
                    setEvent(event(10002, if (isEditMode) "修改失败" else "添加失败"))
                }
            }
        }

    }

    private fun addMemberInternal(member: UnitMember, withProgress: Boolean = true) {
        post<UnitMember> {
            url {
                "https://www.health-service.example/api/service.php?"
            }
            formParameters {
                "action" - "p_file"
                val data = RequestPairs()
                with(data) {
                    // The member is flattened to form fields. Primitives are sent as their string
                    // value, arrays and objects as their JSON text, and JsonNull values are
                    // skipped.
                    for ((k, v) in member.toJsonObject().entrySet()) {
                        if (v != null && !v.isJsonArray && !v.isJsonObject) {
                            if (v.isJsonPrimitive) {
                                k - v.asString
                            }
                        } else {
                            k - v.toString()
                        }
                    }
                    // A new record must not carry an id, so any id taken from the member is
                    // removed. An edit always sends the original record's id.
                    if (editable != null) {
                        "id" - editable?.id
                    } else {
                        data.remove("id")
                    }
                    "type" - 1
                }
                "data" - data
            }
            mapJsonResponse {
                // Only status 1 counts as success. Any other status throws with the server
                // message, which ends in the error block of onResult.
                if (it.code("status") == 1) {
                    return@mapJsonResponse if (editable != null) {
                        // The returned copy carries the edited record's id so the item-update bus
                        // can match it.
                        member.copy(id = editable!!.id)
                    } else {
                        member
                    }
                } else {
                    throw MineException(0, it.message())
                }
            }
            // Completion always dismisses progress, including the dialog opened by addMember.
            onStartAndComplete({
                if (withProgress) {
                    setEvent(progressShow(if (isEditMode) "正在修改..." else "正在添加..."))
                }
            }, {
                setEvent(progressDismiss())
            })
            onResult({
                setEvent(event(EVENT_ADD_SUCCESS, if (isEditMode) "修改成功" else "添加成功"))
                //添加和修改都刷新列表
                if (editable == null) {
                    simpleLiveBus("update_member_list").call()
                } else {
                    LiveEventBus.getDefault().with("update_member_list_item", UnitMember::class.java).post(it)
                }
                //添加成功后要刷新统计列表
                if (editable == null) {
                    simpleLiveBus("update_statistic_list").call()
                }
                //添加成功后，刷新列表
                //添加失败，不刷新
                //修改成功，刷新列表项
                //修改失败，不刷新列表项
            }, {
                // The server or exception message is shown if there is one, otherwise a generic
                // add or edit failure text.
                setEvent(singleEvent(it.getErrorMessage() ?: if (isEditMode) "修改失败" else "添加失败"))
            })
        }.request()
    }


    /**
     * An item with a statisticsId is returned as is. Otherwise checkDiseaseExists may fill the id
     * from local statistics. Only a still-unknown, non-type-4 item is posted. The same object is
     * returned and changed in place.
     */
    private suspend fun addDisease(disease: DiseaseTarget): DiseaseTarget? {

        if (disease.statisticsId != null) {
            return disease
        }
        val existsDisease = checkDiseaseExists(disease)
        if (!existsDisease && disease.type != 4) {
            return post<DiseaseTarget> {
                url {
                    "https://www.health-service.example/api/service.php?"
                }
                formParameters {
                    "action" - "add_gl_disease"
                    val data = RequestPairs()
                    with(data) {
                        if (!disease.diseaseType.isNullOrEmpty()) {
                            "title" - disease.diseaseType
                        }
                        "name" - disease.diseaseTitle
                        "state" - disease.diseaseState1
                        "state2" - disease.diseaseState2
                        "px1" - disease.diseaseOrder1
                        "px2" - disease.diseaseOrder2
                        "type" - disease.type
                        "username" - UserManager.username
                    }
                    "data" - data
                }
                mapJsonResponse {
                    if (it.code("status") == 1) {
                        // The new server id is written onto the caller's DiseaseTarget, so later
                        // checks on that object skip it.
                        disease.also { t -> t.statisticsId = it.getAsLong("id").toString() }

                    } else {
                        throw MineException(0, it.message())
                    }
                }
            }.safeExecute()
        } else {
            return disease
        }
    }

    /**
     * Matches statistics entries with a non-zero category whose comma-separated diseaseId contains
     * this disease's id. For example, diseaseId "5,9" matches id 9, and matches with ids 21 and 34
     * set statisticsId to "21,34".
     */
    private suspend fun checkDiseaseExists(disease: DiseaseTarget): Boolean {
        val existsList = StatisticsData.getDataList().mapNotNull { t ->
            if (t.category != 0 && (t.diseaseId?.split(",") ?: emptyList()).contains(disease.id.toString())) {
                t.id
            } else {
                null
            }
        }
        if (existsList.isNotEmpty()) {
            disease.statisticsId = existsList.joinToString(",") { it.toString() }
        }
        return existsList.isNotEmpty()
    }

    /**
     * Checks run in order, and only the first missing field is reported. A disease health status
     * also needs at least one selected disease.
     */
    private fun checkValid(member: UnitMember): UnitMember? {
        if (member.realname.isNullOrBlank()) {
            setEvent(singleEvent("请输入姓名"))
            return null
        }
        if (member.idcard.isNullOrBlank()) {
            setEvent(singleEvent("请输入身份证号码"))
            return null
        }
        if (member.sex == null) {
            setEvent(singleEvent("请选择性别"))
            return null
        }
        if (member.birthday == null) {
            setEvent(singleEvent("请选择出生日期"))
            return null
        }
        if (member.mobile == null) {
            setEvent(singleEvent("请输入手机号码"))
            return null
        }
        if (member.healthStatus == null) {
            setEvent(singleEvent("请选择健康状况"))
            return null
        }
        if (member.healthStatus == "疾病") {
            if (member.selectedDiseases.isNullOrEmpty()) {
                setEvent(singleEvent("请选择所患疾病"))
                return null
            }
        }
        val finalUserInfo = user.value
        val copy = member.copy(
                head = finalUserInfo?.head ?: editable?.head,
                memberEaseMobAccount = finalUserInfo?.hxAccount ?: editable?.memberEaseMobAccount,
                memberUserName = finalUserInfo?.username ?: editable?.memberUserName,
                username = UserManager.username
        )

        // The tags are added to a new list, so the caller's selectedDiseases stays unchanged.
        val diseases = member.selectedDiseases?.toMutableList() ?: mutableListOf()

        //年龄对应标签
        val age = TimeUtils.getAges(member.birthday.parseDate("yyyy-MM-dd"))
        // Each type-4 entry's remark is a rule. For "18-35", ages 18 to 35 inclusive match. A
        // range rule ends the check for that entry whether or not it matched. ">60" does not match
        // age 60, but "≥60" does.
        StatisticsData.getDataListByType(4).forEach { t ->
            t.getRemarkInfo()?.let {
                if (it.contains("-")) {
                    val split = it.split("-").map { s -> s.toInt() }
                    val low = split.getOrNull(0) ?: 0
                    val high = split.getOrNull(1) ?: 0
                    if (age in low..high) {
                        diseases.add(DiseaseTarget(type = 4, statisticsId = t.id.toString()))
                    }
                    return@forEach
                }
                if (it.startsWith(">")) {
                    val s = it.substring(1)
                    if (age > s.toInt()) {
                        diseases.add(DiseaseTarget(type = 4, statisticsId = t.id.toString()))
                        return@forEach
                    }
                }
                if (it.startsWith("≥")) {
                    val s = it.substring(1)
                    if (age >= s.toInt()) {
                        diseases.add(DiseaseTarget(type = 4, statisticsId = t.id.toString()))
                        return@forEach
                    }
                }
                if (it.startsWith("<")) {
                    val s = it.substring(1)
                    if (age < s.toInt()) {
                        diseases.add(DiseaseTarget(type = 4, statisticsId = t.id.toString()))
                        return@forEach
                    }
                }
                if (it.startsWith("≤")) {
                    val s = it.substring(1)
                    if (age <= s.toInt()) {
                        diseases.add(DiseaseTarget(type = 4, statisticsId = t.id.toString()))
                        return@forEach
                    }
                }
            }
        }

        //孕产妇
        if (member.maternalStatus == 1) {
            val item = StatisticsData.getDataListByType(5).firstOrNull()
            if (item != null) {
                diseases.add(DiseaseTarget(type = 4, statisticsId = item.id.toString()))
            }
        }

        //体力活动
        if (!member.physical.isNullOrEmpty()) {
            // The physical-activity value must equal the entry's remark exactly.
            val item = StatisticsData.getDataListByType(3).firstOrNull { it.getRemarkInfo() == member.physical }
            if (item != null) {
                diseases.add(DiseaseTarget(type = 4, statisticsId = item.id.toString()))
            }
        }

        //健康状况
        if (member.healthStatus == "健康") {
            val item = StatisticsData.getDataListByType(1).firstOrNull()
            if (item != null) {
                diseases.add(DiseaseTarget(type = -1, diseaseType = member.healthStatus, statisticsId = item.id.toString()))
            }
        } else if (member.healthStatus?.contains("亚健康") == true) {
            val item = StatisticsData.getDataListByType(2).firstOrNull { it.getRemarkInfo() == member.healthStatus }
            if (item != null) {
                diseases.add(DiseaseTarget(type = -1, diseaseType = member.healthStatus, statisticsId = item.id.toString()))
            }
        }

        // Replaces the list on the copy, so addMember reads these tags and not the form's raw
        // selection.
        copy.selectedDiseases = diseases
        return copy
    }

    companion object {
        /**
         * Sent with the success text after a save. Failures use singleEvent or event 10002
         * instead.
         */
        const val EVENT_ADD_SUCCESS = 9
    }
}
