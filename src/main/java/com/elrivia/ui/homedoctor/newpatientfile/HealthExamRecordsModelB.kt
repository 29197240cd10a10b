/*
 * Loads a person's health exam tables page by page into one flat list of header rows and child
 * rows, and forwards a single exam item to a chosen patient through a chain of form posts. fetch
 * flattens and styles each page, then publishes it through records. Sending goes through send or
 * sendTo: without a patient the item is parked and a code 6 failure is posted, and sendTo replays
 * it later. With a patient, the record file is sent first, then a project is created and the
 * item's results are uploaded, and each outcome lands in sendResult.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.util.Base64
import com.elrivia.base.better.MineException
import com.elrivia.base.better.Pager
import com.elrivia.base.better.http.OkConfig
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.base.better.kotlin.helper.Paged
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.bean.JKBPatient
import com.elrivia.bean.kentity.HealthExamItem
import com.elrivia.bean.kentity.HealthExamTable
import com.elrivia.bean.kentity.Pie
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.utils.JsonUtils
import dao.RecordFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HealthExamRecordsModelB(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * Each emission holds one page made of tables followed by their child rows, so its size is not
     * the number of tables.
     */
    val records = MutableLiveData<Result<Paged<List<MultipleItem>>>>()

    /**
     * Null when the bundle has no parcelable under this key, and every request then reads null
     * ids. Its jkb_username and jkb_hx_account are overwritten by sendRecordFileTo and read by the
     * later upload requests.
     */
    val recordFile: RecordFileBean? = bundle.getParcelable("KEY_DATA") as RecordFileBean?
    private val pager = Pager()

    fun fetch(
        resetPage: Boolean = true,
        complete: ((hasMore: Boolean) -> Unit)? = null
    ) {
        // With resetPage false the request reuses the page left by the last non-empty response, so
        // repeated calls load the following pages.
        if (resetPage) {
            pager.reset()
        }

        post<List<MultipleItem>> {
            url { "http://www.archive-service.example/api/jkb.php?" }
            formParameters {
                "action" - "physical_keyitem_list"
                "page" - pager.get()
                "pagesize" - 5
                "data" - RequestPairs().apply {
                    "username" - recordFile?.ysb_username
                    "idcard" - recordFile?.idcard
                }
            }
            mapStringResponse {
                val json = it.toJsonObject()
                val status = json.code("status")
                // Only status 1 counts as success. Anything else becomes a MineException with code
                // 0 and the server's message, which ends in onError.
                if (status != 1) {
                    throw MineException(0, json.message())
                }

                val dataList = mutableListOf<MultipleItem>()

                (JsonUtils.fromJson(json.get("data"), JsonUtils.getListType(HealthExamTable::class.java)) as List<HealthExamTable>?)?.run {
                    forEach {
                        // filterBy receives the record file before the table row is added; what it
                        // changes is decided inside HealthExamTable.
                        it.filterBy(recordFile)
                        dataList.add(it)
                        // A table with null children contributes only its header row.
                        it.children?.forEachIndexed { index, item ->
                            item.parent = it
                            // The child whose index equals childCount - 1 becomes the footer with
                            // itemType 2, and the others keep their own type. Example: with three
                            // children and childCount 3, index 0 gets the content shape, index 1
                            // content_2 and index 2 the footer shape.
                            if (index == it.childCount - 1) {
                                item.itemType = 2
                                // The infix and binds tighter than !=, so even indexes take the
                                // first drawable and odd ones the _2 variant, which gives
                                // alternating rows.
                                item.backgroundResources = if (index and 0x1 != 1)
                                    R.drawable.shape_health_exam_item_footer
                                else
                                    R.drawable.shape_health_exam_item_footer_2
                            } else {
                                item.backgroundResources = if (index and 0x1 != 1)
                                    R.drawable.shape_health_exam_item_content
                                else
                                    R.drawable.shape_health_exam_item_content_2
                            }
                            dataList.add(item)
                        }
                    }
                }

                dataList
            }
            onSuccess {
                // The page is read before it is advanced, so the emitted PagedList carries the
                // page that was just loaded.
                val page = pager.get()
                val result: Result<Paged<List<MultipleItem>>> = Result.success(PagedList.create(it, page))
                if (it.isNotEmpty()) {
                    pager.plusAndGet()
                }
                records.setValue(result)
                // hasMore only says whether this page had rows, so a short but non-empty page
                // still reports more.
                complete?.invoke(it.isNotEmpty())
            }
            onError {
                records.setValue(Result.failure(MineException(0, it.message, it)))
                // Errors report hasMore as true.
                complete?.invoke(true)
            }
        }.request()
    }

    /**
     * Target of the next send. It is cleared only after the record file was sent, so after a
     * failed send the next send skips the missing-patient branch.
     */
    var patient: JKBPatient? = null
    var pendingSendItem: HealthExamItem? = null
    /**
     * With no parked item, complete runs at once and the patient stays stored for the next send.
     */
    fun sendTo(patient: JKBPatient, complete: () -> Unit) {
        this.patient = patient
        pendingSendItem?.let {
            send(it, complete)
        } ?: complete()
    }

    /**
     * One result per send attempt. A failure with code 6 means no patient was set and the item
     * waits in pendingSendItem.
     */
    val sendResult = MutableLiveData<Result<HealthExamItem>>()
    fun send(item: HealthExamItem, complete: () -> Unit) {
        if (patient == null) {
            pendingSendItem = item
            sendResult.setValue(Result.failure(MineException(6, "error")))
            complete()
            return
        }

        // The requests below run one after another inside this IO coroutine, each returning its
        // value directly.
        viewModelScope.launch(Dispatchers.IO) {
            // The record file has to go first: on success it writes the patient's usernames into
            // recordFile, and the project and result requests read recordFile.jkb_username.
            val sentRecordFile = patient?.let { sendRecordFileTo(it) } == true
            if (!sentRecordFile) {
                sendResult.setMainValue(Result.failure(MineException(0, "发送失败")))
            } else {
                // items without a bid are sent as a new raw project
                if (item.bid == 0L) {
                    sendRawProject(item)
                } else {
                    sendProject(item)
                }
                // Cleared once the record file went through, whether or not the project upload
                // succeeded.
                patient = null
                pendingSendItem = null
            }
        }.invokeOnCompletion {
            // complete runs once the coroutine ends, including after failure or cancellation.
            complete()
        }
    }


    /**
     * Looks up the bid of the item's project, creates a project record for it
     * and then uploads the item's results under the returned pid.
     */
    private fun sendProject(item: HealthExamItem) {
        // The bid is looked up by the parent table's name, not taken from item.bid.
        val params = item.parent?.name
        val bidReal = getBid(params)

        // Each failing step posts the same failure, so sendResult cannot tell which request
        // failed.
        if (bidReal == null) {
            sendResult.setMainValue(Result.failure(MineException(0, "发送失败")))
        } else {
            val pidReal = addProjectForResult(bidReal)
            if (pidReal == null) {
                sendResult.setMainValue(Result.failure(MineException(0, "发送失败")))
            } else
                if (addResultForResult(item, pidReal, bidReal)) {
                    sendResult.setMainValue(Result.success(item))
                } else {
                    sendResult.setMainValue(Result.failure(MineException(0, "发送失败")))
                }
        }
    }

    /**
     * Creates a project from the parent's name and reference, then uploads the results without a
     * bid, so the upload sends pname instead and marks status type 2.
     */
    private fun sendRawProject(item: HealthExamItem) {
        val pidReal = item.parent?.run {
            addRawProjectForResult(name, reference)
        }
        if (pidReal == null) {
            sendResult.setMainValue(Result.failure(MineException(0, "发送失败")))
        } else
            addResultForResult(item, pidReal).let {
                // Only this path sets isSend to 1 on the local item.
                if (it) item.isSend = 1
                sendResult.setMainValue(if (it) Result.success(item) else Result.failure(MineException(0, "发送失败")))
            }
    }

    /**
     * Success here means code 200 in the response, unlike the status 1 check used by the other
     * requests.
     */
    private fun sendRecordFileTo(patient: JKBPatient): Boolean {
        return post<Boolean> {
            url { "http://www.archive-service.example/api/archives.php" }
            formParameters {
                "action" - "operation_fils"
                "type" - "send"
                "data" - RequestPairs().apply {
                    "id" - recordFile?.id
                    "ysb_username" - recordFile?.ysb_username
                    "jkb_username" - patient.jkb_username
                    "jkb_hx_account" - patient.jkb_hx_account
                }
                mapStringResponse {
                    val isSent = it.toJsonObject().code() == 200
                    if (isSent) {
                        // These writes happen inside the response mapping, so recordFile changes
                        // only when the server confirmed the send.
                        recordFile?.jkb_username = patient.jkb_username
                        recordFile?.jkb_hx_account = patient.jkb_hx_account
                    }
                    isSent
                }
            }
        }.safeExecute(false)
    }

    /**
     * Maps a project name to its bid; a null name passes through notNull. The mapping throws when
     * data is missing, and sendProject treats a null return as failure.
     */
    private fun getBid(projectName: String?): String? {
        return post<String> {
            url { "http://www.exam-records.example/api/ysb.php?" }
            formParameters (
                "action" to "get_pid",
                "data" to RequestPairs().apply {
                    putAll(mapOf("title" to projectName.notNull()))
                }
            )
            mapStringResponse {
                it.toJsonObject().getAsString("data")
                        ?: throw IllegalStateException("can not get bid by $projectName")
            }
        }.safeExecute()
    }

    /**
     * Creates a project record for the given bid and returns its pid.
     */
    private fun addProjectForResult(projectId: String): String? {
        return post<String> {
            url { "http://www.exam-records.example/api/ysb.php?" }
            formParameters {
                "action" - "physical"
                "data" - RequestPairs().apply {
                    "idcard" - recordFile?.idcard
                    "username" - recordFile?.jkb_username
                    "bid" - projectId
                }.toArrayString()
            }
            mapStringResponse {
                val json = it.toJsonObject()

                val status = json.code("status")
                if (status != 1) {
                    throw MineException(status, json.message())
                }
                // The pid comes from field a. Here a failed status keeps the server's status as
                // the exception code, while the other calls use 0.
                json.getAsString("a")
            }
        }.safeExecute()
    }

    /**
     * Identifies the new project by name and reference instead of a bid; the pid is read from
     * field a as well.
     */
    private fun addRawProjectForResult(projectName: String?, reference: String?): String? {
        return post<String> {
            url { "http://www.exam-records.example/api/ysb.php?" }
            formParameters {
                "action" - "physical"
                "data" - RequestPairs()
                    .apply {
                        "pname" - projectName
                        "reference" - reference
                        "idcard" - recordFile?.idcard
                        "username" - recordFile?.jkb_username
                    }.toArrayString()
            }
            mapStringResponse {
                val json = it.toJsonObject()

                val status = json.code("status")
                if (status != 1) {
                    throw MineException(0, json.message())
                }

                json.getAsString("a")
            }
        }.safeExecute()
    }

    /**
     * Uploads the item's results under the given pid; several results are sent
     * as a Base64 encoded list of pies, a single one as plain text.
     */
    private fun addResultForResult(item: HealthExamItem, pid: String, bid: String? = null): Boolean {
        return post<Boolean> {
            url { "http://www.exam-records.example/api/ysb.php?" }
            client {
                // Default interceptors from newClientBuilder are cleared and only the shared
                // logger is added, so this upload skips the others.
                OkConfig.newClientBuilder().apply {
                    interceptors().clear()
                }.addInterceptor(OkConfig.INSTANCE.logger).build()
            }
            formParameters {
                "action" - "keyitem"
                "storage_type" - 1
                "idcard" - recordFile?.idcard
                "data" - RequestPairs().apply {
                    "username" - recordFile?.jkb_username
                    "idcard" - recordFile?.idcard
                    "is_send" - 2
                    "img" - item.img
                    "remark" - item.remark
                    "tjtime" - item.examTime
                    "pid" - pid
                    // Exactly one of bid or pname goes into data, depending on which send path
                    // called.
                    if (bid != null) {
                        "bid" - bid
                    } else {
                        "pname" - item.parent?.name
                    }
                    "result" - item.results.run {
                        // Example: results [(a, x), (b, y)] become two Pies with second a and b
                        // and titles x and y, JSON encoded, then URL-safe Base64 without line
                        // breaks. One pair sends just a, and an empty list sends null.
                        if (size > 1) {
                            val result = map { pair -> Pie(0, second = pair.first, title = pair.second) }
                            String(Base64.encode(result.toJson().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8)
                        } else {
                            firstOrNull()?.first
                        }
                    }
                }.toArrayString()
                // Common parameters are merged last, dropping pwd and hx_account and setting
                // username to the record file's jkb_username.
                putAll(App.createCommonParametersMap().apply {
                    remove("pwd")
                    remove("hx_account")
                    put("username", recordFile?.jkb_username)
                })
            }
            mapStringResponse {
                val json = it.toJsonObject()
                val status = json.code("status")
                val isSuccess = status == 1
                if (!isSuccess) {
                    throw MineException(0, json.message())
                }

                // Type 1 marks an upload with a bid and type 2 a raw one. The Boolean from
                // changeStatus is ignored, so the upload counts as successful even when this call
                // fails.
                changeStatus(item.id, if (bid != null) 1 else 2)

                isSuccess
            }
        }.safeExecute(false) == true
    }

    /**
     * Reports the item's new send state and returns true only for status 1.
     */
    private fun changeStatus(
            id: Long?,
            type: Int
    ): Boolean {
        return post<Boolean> {
            url { "http://www.archive-service.example/api/jkb.php?" }
            formParameters {
                "action" - "set_status"
                "data" - RequestPairs().apply {
                    "id" - id
                    "type" - type
                }
            }

            mapStringResponse {
                it.toJsonObject().code("status") == 1
            }
        }.safeExecute(false)
    }
}
