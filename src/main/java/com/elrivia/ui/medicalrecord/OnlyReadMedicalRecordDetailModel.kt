/*
 * Loads, read-only, the visit tabs of a medical case and the detail of one chosen visit. start()
 * runs fetchTabs. Its response mapping reads patientInfo, which sends a second request for the
 * patient's file, and then pairs that record with the parsed tab list in requireInfo. fetchDetail
 * sends its own request and publishes the parsed visit to detail. Both loads share one LoadConfig
 * and pass their events on through setEvent.
 */
package com.elrivia.ui.medicalrecord

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonArray
import dao.NiceMedicalHistoryBean
import dao.RecordFileBean

class OnlyReadMedicalRecordDetailModel(args: Bundle) : ArgsViewModel(args) {
    /**
     * Bundle.getString gives null when the key is absent, so a missing id goes into the request
     * JSON as null.
     */
    private val caseId = args.getString("caseId")
    private val patientId = args.getString("patientId")
    private val _requireInfo = MutableLiveData<Pair<RecordFileBean, List<TabData>>>()
    val requireInfo: LiveData<Pair<RecordFileBean, List<TabData>>> = _requireInfo
    private val _detail = MutableLiveData<NiceMedicalHistoryBean>()

    val detail: LiveData<NiceMedicalHistoryBean> = _detail

    fun start() {
        fetchTabs()
    }

    private val loadConfig = LoadConfig()
    private fun fetchTabs() = post {
        requestPlugin(
                "https://www.clinic-records.example/api/archives.php",
                "action" to "operation_medical_record",
                "type" to "subsequent",
                "data" to mapOf("id" to caseId).toJson()
        )

        mapJsonResponse {
            // This check uses code() with no key, while the other two responses are checked with
            // code("code").
            if (it.code() != 200) {
                throw MineException(0, it.message())
            }
            // Each read of patientInfo sends a fresh request. Reading it here means the tabs are
            // published only after the patient record has come back.
            val recordFileBean = patientInfo
            // With three entries the titles become 初诊, 复诊1 and 复诊2.
            val tabDatas: List<TabData> =
                    JsonUtils.fromJson(it["data"], JsonUtils.getListType(TabData::class.java))
            // The first record is the initial visit, later ones are numbered follow-ups
            tabDatas.forEachIndexed { index, tabData ->
                tabData.title = if (index == 0) "初诊" else "复诊$index"
            }
            recordFileBean to tabDatas
        }

        loadPlugin(loadConfig, onEvent = {
            setEvent(it)
        }, source = _requireInfo)
    }.request()

    /**
     * The data field can be an array or an object, and both shapes are parsed. The !! throws if
     * safeExecute yields null.
     */
    private val patientInfo: RecordFileBean
        get() = post {
            requestPlugin(
                    "https://www.patient-files.example/api/archives.php",
                    "action" to "operation_fils",
                    "type" to "details",
                    "data" to mapOf("id" to patientId, "username" to UserManager.getUsername()).toJson()
            )

            mapJsonResponse {
                if (it.code("code") != 200) {
                    throw MineException(0, it.message())
                }
                val element = it["data"]
                if (element is JsonArray) {
                    JsonUtils.fromJson<List<RecordFileBean>>(element.asJsonArray,
                            JsonUtils.getListType(RecordFileBean::class.java))
                } else {
                    JsonUtils.fromJson(element.asJsonObject, RecordFileBean::class.java)
                }
            }
        }.safeExecute()!!

    /**
     * id and type go together into the data field. Each call starts a new load whose result
     * replaces the value in detail.
     */
    fun fetchDetail(id: Long, type: Int) = post {
        requestPlugin(
                "https://www.clinic-records.example/api/archives.php",
                "action" to "operation_medical_record",
                "type" to "details",
                "data" to mapOf("id" to id, "type" to type).toJson()
        )
        mapJsonResponse {
            if (it.code("code") != 200) {
                throw MineException(0, it.message())
            }
            val element = it["data"]
            if (element is JsonArray) {
                JsonUtils.fromJson<List<NiceMedicalHistoryBean>>(element.asJsonArray,
                        JsonUtils.getListType(NiceMedicalHistoryBean::class.java))
            } else {
                JsonUtils.fromJson(element.asJsonObject, NiceMedicalHistoryBean::class.java)
            }
        }
        // Uses the same loadConfig instance as fetchTabs.
        loadPlugin(loadConfig, onEvent = {
            setEvent(it)
        }, source = _detail)
    }.request()
}
