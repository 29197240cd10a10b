/*
 * Holds the state of one health-exam detail screen, whose exam id and optional record file come
 * from the launch Bundle. Loading, comparing and saving each pass a request object, which receives
 * this model, to post. The mutable LiveData fields are internal, so that package code can reach
 * them, and the screen sees only their read-only views. Sending to a target runs on Dispatchers.IO
 * in a fixed order: record file, pending items, each item, then marking each one. The outcome is
 * reported as events, with progress shown before the send and dismissed after it.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.NL
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.HealthManageContent
import com.elrivia.bean.JKBPatient
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.comm.App
import com.elrivia.utils.FileUpper
import com.hhh.liveeventbus.LiveEventBus

import dao.RecordFileBean

import okhttp3.OkHttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HealthExamDetailModel(bundle: Bundle) : ArgsViewModel(bundle) {
    /**
     * Accepts a Long or a numeric String. A missing key or any other type falls back to 0.L, and a
     * non-numeric String makes toLong throw while the model is being built.
     */
    internal val id = bundle.run {
        when (val value = get("id")) {
            is Long -> value
            is String -> value.toLong()
            else -> 0.L
        }
    }

    /**
     * Null when no record file was passed, in which case sendToTarget returns at once without
     * showing progress.
     */
    internal val recordFile: RecordFileBean? = bundle.getParcelable("record_file")
    /**
     * getPendingSendItems returns null until this holds a value.
     */
    internal val _detailResult = MutableLiveData<HealthExamItemV2>()
    val detailResult: LiveData<HealthExamItemV2> = _detailResult

    internal val _comparesResult = MutableLiveData<CompareResult>()
    val comparesResult: LiveData<CompareResult> = _comparesResult

    internal val _updateResult = MutableLiveData<SimpleHealthProject>()
    val updateResult: LiveData<SimpleHealthProject> = _updateResult

    /**
     * Built on first use, then reused by the requests that supply it in their client block.
     */
    internal val httpClient by lazy {
        OkHttpClient.Builder().build()
    }

    /**
     * Starts from the app-wide parameters, drops pwd and hx_account, and sets username to the
     * patient's. For example, patient "p01" yields username=p01 whatever value the app map held.
     */
    internal fun commonParams(patientUserName: String): MutableMap<String, String> {
        return App.createCommonParametersMap().apply {
            remove("pwd")
            remove("hx_account")
            this["username"] = patientUserName
        }
    }

    /**
     * True when id equals 0.L, which matches any model, or equals the id this model was opened
     * with.
     */
    fun isCurrent(id: Long): Boolean {
        return id == 0.L || this.id == id
    }

    fun getDetail(withProgress: Boolean = true) {
        post { DetailRequestBuilder(this@HealthExamDetailModel, withProgress)(this) }.request()
    }

    internal fun getCompares(name: String, id: Long, pid: Long) {
        post { CompareRequestBuilder(this@HealthExamDetailModel, name, id, pid)(this) }.request()
    }

    fun setAnalyze(
        project: SimpleHealthProject,
        healthManageContent: HealthManageContent
    ) {
        // Nothing happens for a project without a parent exam or one not found in it. The search
        // uses equals on a new mutable copy of the exam's projects.
        project.parent?.let { exam ->
            val projects = exam.projects.toMutableList()
            val handle = SetAnalyzeUpdate(this, project, healthManageContent, projects, exam)
            val itemIndex = projects.indexOfFirst {
                it == project
            }
            if (itemIndex > -1) {
                // A null sign counts as blank, so the update runs directly. Otherwise the sign
                // file is uploaded first, and SetAnalyzeCallback gets the handler, index and path
                // to continue with.
                val healthSign = healthManageContent.healthSign.orEmpty()
                if (healthSign.isBlank()) {
                    handle(itemIndex)
                } else {
                    FileUpper.upload(
                        viewModelScope,
                        arrayOf(healthSign),
                        SetAnalyzeCallback(handle, itemIndex, healthSign)
                    )
                }
            }
        }
    }

    internal fun saveContent(id: Long, content: String, project: SimpleHealthProject) {
        post { SaveContentRequest(this@HealthExamDetailModel, id, content, project)(this) }.request()
    }

    fun sendToTarget(patient: JKBPatient? = null) {
        val recordFile = recordFile ?: return
        setEvent(progressShow("正在发送..."))
        viewModelScope.launch(Dispatchers.IO) {
            // Without an explicit patient, the target is built from the record file's jkb_username
            // and hx_account.
            val targetJKBUser = patient ?: JKBPatient().apply {
                jkb_username = recordFile.jkb_username
                jkb_hx_account = recordFile.hx_account
            }
            // If the record file fails to send, no items are fetched or sent.
            if (!sendRecordFileTo(recordFile, targetJKBUser)) {
                setEvent(event(EVENT_SEND_FAILED))
                return@launch
            }

            val items = getPendingSendItems()
            // No loaded detail, a failed fetch and an empty list all end as failure.
            if (items.isNullOrEmpty()) {
                setEvent(event(EVENT_SEND_FAILED))
                return@launch
            }

            var successCount = 0
            val representItem = items.first()

            var name = recordFile.patient_name
            // Falls back to the first item's jkb_username only when the record file's is empty. A
            // null result fails the whole send.
            var ysb_username = if (recordFile.jkb_username.isEmpty()) {
                representItem.jkb_username
            } else recordFile.jkb_username
            var idcard = recordFile.idcard

            if (ysb_username == null) {
                setEvent(event(EVENT_SEND_FAILED))
                return@launch
            }

            // The first item is sent with no psb and each later item carries the first item's sb,
            // so items A, B, C send with null, A.sb, A.sb.
            items.forEach { item ->
                val psb = if (item == representItem) null else representItem.sb
                val newID = sendInternal(item, psb, ysb_username, idcard, name)
                // sendInternal yields 1.NL on failure, so any other value counts as sent. The
                // result of the marking call is ignored.
                if (newID != 1.NL) {
                    // 直接标记此ID
                    setAlreadySend(item.id, ysb_username)
                    successCount++
                }
            }

            // One success is enough: 3 items with 2 failures still report EVENT_SEND_SUCCESS.
            setEvent(
                if (successCount == 0) {
                    event(EVENT_SEND_FAILED)
                } else {
                    event(EVENT_SEND_SUCCESS)
                }
            )
        }.invokeOnCompletion {
            // Runs however the coroutine ends, whether it returned early, finished or was
            // cancelled, so the progress shown before launch is always dismissed.
            setEvent(progressDismiss())
        }
    }

    private fun sendInternal(
        representItem: HealthExamItemV2,
        psb: String?,
        jkb_username: String,
        patientIdCard: String,
        patientName: String
    ) = post("https://www.records-api.example/api/ysb.php?", SendInternalRequest(this, representItem, patientName, jkb_username, patientIdCard, psb)).safeExecute(1.NL)

    private fun getPendingSendItems(): List<HealthExamItemV2>? {
        val json = _detailResult.value ?: return null
        // 以父检测单的ID查询，没有父检测单时用自身ID
        val reportId = if (json.pid == 0.L) json.id else json.pid
        return post { GetPendingSendItemsRequest(reportId)(this) }.safeExecute()
    }

    private fun sendRecordFileTo(recordFile: RecordFileBean, targetJKBUser: JKBPatient) =
        post { SendRecordFileConfig(recordFile, targetJKBUser)(this) }.safeExecute(false)

    /**
     * 标记检测单为已发送
     */
    private fun addSendRecordJKB(name: String, cid: Long, eid: Long, patientUsername: String, idcard: String, username: String) = post("https://www.records-api.example/api/ysb.php?") {
        client {
            httpClient
        }

        formParameters {
            "action" - "set_already_send"
            "data" - RequestPairs().apply {
                "name" - name
                "eid" - eid
                "cid" - cid
                "ysb_username" - username
                "username" - patientUsername
                "idcard" - idcard
            }
            putAll(commonParams(patientUsername))
        }

        mapStringResponse { raw ->
            raw.toJsonObject().code("status") == 1
        }
    }.safeExecute(false)

    private fun setAlreadySend(id: Long, patientUsername: String): Boolean {
        // Only ids other than the detail on screen are posted on the send_success bus, as boxed
        // Longs.
        if (_detailResult.value?.id != id) {
            LiveEventBus.getDefault().with("send_success", Long::class.javaObjectType).post(id)
        }
        // Returns false when the request fails.
        return post { SetAlreadySendConfig(id, patientUsername)(this) }.safeExecute(false)
    }

    companion object {
        const val EVENT_SEND_SUCCESS = 10
        const val EVENT_SEND_FAILED = 11
    }

}
