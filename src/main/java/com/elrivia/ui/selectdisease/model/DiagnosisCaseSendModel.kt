/*
 * Backs a screen that sends a consultation case about one patient to a doctor, with the doctor's
 * username and the disease read from a "params" map in the argument bundle. start() loads the
 * current user's patient records into LiveData and, on an IO coroutine, fetches the doctor's two
 * payment QR code URLs. submit() validates the input and emits the first failing message as an
 * event. saveAndSend() then optionally uploads images and runs a strict sequence: save the case to
 * get an id, send the patient's files, send the case, then reload the case and emit a success
 * event carrying it. Any failed step ends the chain with a failure event that also dismisses the
 * progress indicator.
 */
package com.elrivia.ui.selectdisease.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.elrivia.base.better.MineException
import com.elrivia.base.better.RawResponse
import com.elrivia.base.better.http.core.OkFaker
import com.elrivia.base.better.http.core.OkFunction
import com.elrivia.base.better.http.core.OkSource
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.ui.selectdisease.adapter.DiagnosisUsersAdapter
import com.elrivia.ui.selectdisease.bean.DiagnosisCase
import com.elrivia.database.UserManager
import com.elrivia.utils.FileUpper
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.absUrl
import com.google.gson.JsonArray
import dao.RecordFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response

/**
 * Screen state and network calls for sending a new or follow-up consultation case; results reach
 * the UI through the two observe methods and through events set with setEvent.
 */
class DiagnosisCaseSendModel(args: Bundle) : ArgsViewModel(args) {

    companion object {
        /**
         * Event code of the success event, whose "item" large extra holds the case reloaded after
         * sending.
         */
        const val CODE_SEND_SUCCESS = 9
    }

    /**
     * Copied into a mutable map; a bundle without "params" yields an empty map, so every lookup
     * below falls back to an empty string.
     */
    private val params: MutableMap<String, String> = args
        .getLargeExtra("params") { mutableMapOf<String, String>() }
        .toMutableMap()
    /**
     * Sent as "ysb_username" in every save, send and QR code request.
     */
    private val doctorUsername = params["ysb_username"] ?: ""
    val disease = (params["disease"] ?: "")
    /**
     * A price of "30" becomes "（30元/次）" with full-width parentheses; with no price the field is an
     * empty string.
     */
    val price: CharSequence = args.getString("price")?.let { "（${it}元/次）" } ?: ""

    private val patients = MutableLiveData<List<RecordFileBean>>()
    /**
     * First element is the WeChat code URL and second the Alipay one, matching the array order
     * built in loadDoctorPaymentQrcode.
     */
    private val paymentCodes = MutableLiveData<Pair<String, String>>()

    fun observePatients(owner: LifecycleOwner, observer: (List<RecordFileBean>) -> Unit) {
        // Null values are dropped, so the observer only ever receives a non-null list.
        patients.observe(owner, Observer { value ->
            if (value != null) {
                observer(value)
            }
        })
    }

    fun observePaymentCodes(owner: LifecycleOwner, observer: (Pair<String, String>) -> Unit) {
        paymentCodes.observe(owner, Observer { value ->
            if (value != null) {
                observer(value)
            }
        })
    }

    /**
     * Attaches the new adapter to the given RecyclerView and returns that same instance, so the
     * caller can fill it without looking it up again.
     */
    fun getAdapter(recyclerView: RecyclerView): DiagnosisUsersAdapter {
        val adapter = DiagnosisUsersAdapter(recyclerView.context)
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * The QR code lookup runs on Dispatchers.IO because loadDoctorPaymentQrcode makes a blocking
     * call, and setMainValue hands the result back to the main thread.
     */
    fun start() {
        loadPatients()
        viewModelScope.launch(Dispatchers.IO) {
            val codes = loadDoctorPaymentQrcode(doctorUsername)
            // Missing or null entries become empty strings, so observers never see null in either
            // slot.
            paymentCodes.setMainValue((codes.getOrNull(0) ?: "") to (codes.getOrNull(1) ?: ""))
        }
    }

    /**
     * Requests page 1 with a page size of Int.MAX_VALUE, so all of the current user's records
     * arrive in a single page.
     */
    fun loadPatients(): NiceOkFaker {
        return post {
            requestPlugin(
                "https://www.medical-api.example/api/archives.php",
                "action" to "operation_fils",
                "type" to "sel",
                "data" to RequestPairs().apply {
                    "ysb_username" - UserManager.username
                    "page" - 1
                    "pagesize" - Int.MAX_VALUE
                }
            )
            // Accepts only responses whose "code" is 200 and parses the payload as an array of
            // RecordFileBean.
            responsePlugin<List<RecordFileBean>>("code", 200) {
                val jsonArray = it.asJsonArray
                JsonUtils.fromJson(
                    jsonArray,
                    JsonUtils.getListType(RecordFileBean::class.java)
                )
            }
            onSuccess<List<RecordFileBean>> {
                patients.value = it
            }
        }.request()
    }

    /**
     * Follow-up on an existing case: with a parent, submit skips the disease, needs and payment
     * checks, so the nulls and true passed here are never validated.
     */
    fun submitFurther(
        content: String?,
        filenames: List<String>?,
        parent: DiagnosisCase
    ) {
        submit(
            content,
            null,
            null,
            true,
            null,
            filenames,
            parent
        )
    }

    /**
     * Checks run in a fixed order (patient, content, then for new cases disease, needs and payment
     * confirmation), and only the first failure is reported.
     */
    fun submit(
        content: String?,
        disease: String?,
        needs: String?,
        isPayChecked: Boolean,
        selectedPatient: RecordFileBean?,
        filenames: List<String>?,
        parent: DiagnosisCase? = null
    ) {

        // A follow-up case is sent to the parent case's patient
        val bean = parent?.let {
            // The follow-up patient is rebuilt from the parent case's patient id and sender
            // account fields, so selectedPatient is ignored whenever a parent is given.
            RecordFileBean().also { item ->
                item.id = "${it.patientId}"
                item.jkb_username = it.fromUsername
                item.jkb_hx_account = it.fromEaseMobAccount
            }
        } ?: selectedPatient

        if (bean == null) {
            setEvent(singleEvent("请选择药咨询问诊的患者"))
            return
        }

        if (content.isNullOrBlank()) {
            setEvent(singleEvent("请输入咨询问诊主要病症"))
            return
        }

        if (parent == null) {
            if (disease.isNullOrBlank()) {
                setEvent(singleEvent("请输入咨询问诊疾病或病症"))
                return
            }
        }

        if (parent == null) {
            if (needs.isNullOrBlank()) {
                setEvent(singleEvent("请输入咨询问诊需求"))
                return
            }
        }

        if (parent == null) {
            if (!isPayChecked) {
                setEvent(singleEvent("请确认已付款后再发送"))
                return
            }
        }

        saveAndSend(
            content,
            disease,
            needs,
            bean,
            filenames,
            parent
        )
    }

    private fun saveAndSend(
        content: String,
        disease: String?,
        needs: String?,
        patient: RecordFileBean,
        filenames: List<String>?,
        parent: DiagnosisCase?
    ) {
        // Runs in viewModelScope, so the whole upload-save-send sequence is cancelled if the
        // ViewModel is cleared.
        viewModelScope.launch {
            // A null or empty file list skips uploading and the upload progress step entirely.
            if (filenames.isNullOrEmpty()) {
                saveAndSendInternal(
                    content,
                    disease,
                    needs,
                    patient,
                    parent = parent
                )
            } else {
                setEvent(progressShow("正在上传图片..."))
                // Filled by FileUpper.uploadTo; mutableMapOf keeps insertion order, so
                // values.toList() follows the order in which entries were added.
                val imageMap = mutableMapOf<String, String>()
                val isSucceed = FileUpper.uploadTo(imageMap, coroutineContext, filenames)
                if (isSucceed) {
                    saveAndSendInternal(
                        content,
                        disease,
                        needs,
                        patient,
                        images = imageMap.values.toList(),
                        parent = parent
                    )
                } else {
                    // The failure message is paired with progressDismiss so the upload indicator
                    // shown above is closed.
                    setEvent(
                        eventOf(
                            singleEvent("图片上传失败"),
                            progressDismiss()
                        )
                    )
                }
            }
        }
    }

    private suspend fun saveAndSendInternal(
        content: String,
        disease: String?,
        needs: String?,
        patient: RecordFileBean,
        images: List<String>? = null,
        parent: DiagnosisCase? = null
    ) {
        // On the upload path this replaces the upload indicator text; both outcomes below dismiss
        // it.
        setEvent(progressShow("正在发送..."))
        val id = saveInternal(
            content,
            disease,
            needs,
            patient,
            images,
            parent
        )
        // The && chain short-circuits: an id of -1 (safeExecute's fallback in saveInternal) skips
        // both sends, and a failed file send skips the case send. An id of 0 counts as saved.
        val ok = id > -1L && sendPatientFiles(patient) && sendInternal(
            id.toString(),
            patient
        )
        if (ok) {
            // The success event carries whatever loadDiagnosisCase returns, including null when
            // the reload fails.
            loadDiagnosisCase(id).let {
                setEvent(
                    eventOf(
                        Event(
                            CODE_SEND_SUCCESS,
                            "发送成功"
                        ).apply { putLargeExtra("item", largeExtraOf(it)) },
                        progressDismiss()
                    )
                )
            }
            // Returning here keeps the failure event below from also being emitted after a
            // success.
            return
        }
        setEvent(
            eventOf(
                singleEvent("发送失败"),
                progressDismiss()
            )
        )
    }

    /**
     * Creates the case record on the server and returns its id, or -1 from safeExecute's fallback
     * when the request fails.
     */
    private suspend fun saveInternal(
        content: String,
        disease: String?,
        needs: String?,
        patient: RecordFileBean,
        images: List<String>?,
        parent: DiagnosisCase?
    ): Long {
        return withContext(Dispatchers.IO) {
            post {
                url("https://www.medical-api.example/api/archives.php")
                // The whole case is sent as one JSON string in the "data" form field; "pic" is the
                // uploaded image list joined with commas, or null when there are no images.
                formParameters(
                    "action" to "operation_medical_record",
                    "type" to "consultation",
                    "data" to mutableMapOf<String, String?>(
                        "a_id" to patient.id,
                        "jkb_username" to patient.jkb_username,
                        "jkb_hx_account" to patient.jkb_hx_account,
                        "ysb_username" to doctorUsername,
                        "mobile" to UserManager.mobile,
                        "main_suit" to content,
                        "now_disease_history" to disease,
                        "remark" to needs,
                        "pic" to images?.joinToString(",")
                    ).also { item ->
                        parent?.let {
                            // For a follow-up, the parent's id and case number are added so the
                            // new record is linked to that case.
                            item["pid"] = "${it.id}"
                            item["case_fno"] = it.caseNo
                        }
                    }.toJson()
                )
                // Reads the "id" field as a Long only when "code" is 200.
                responsePlugin<Long>("code", 200, "id") {
                    it.asLong
                }
            }.safeExecute(-1L)
        }
    }

    /**
     * Sends the saved case to the doctor; the result is true only when the response code is 200,
     * otherwise it is safeExecute's fallback of false.
     */
    private suspend fun sendInternal(
        caseId: String,
        recordFile: RecordFileBean
    ): Boolean {
        return withContext(Dispatchers.IO) {
            post {
                url("https://www.medical-api.example/api/archives.php")
                formParameters(
                    "action" to "operation_medical_record",
                    "type" to "send",
                    "data" to mapOf(
                        "id" to caseId,
                        "jkb_username" to recordFile.jkb_username,
                        "ysb_username" to doctorUsername,
                        "bd" to 1
                    ).toJson()
                )
                simpleResponsePlugin("code", 200)
            }.safeExecute(false)
        }
    }

    /**
     * Same request shape as sendInternal but under the "operation_fils" action, keyed by the
     * patient record's id and with the extra "num3" flag.
     */
    private suspend fun sendPatientFiles(recordFile: RecordFileBean): Boolean {
        return withContext(Dispatchers.IO) {
            post {
                url("https://www.medical-api.example/api/archives.php")
                formParameters(
                    "action" to "operation_fils",
                    "type" to "send",
                    "data" to mapOf(
                        "id" to recordFile.id,
                        "jkb_username" to recordFile.jkb_username,
                        "ysb_username" to doctorUsername,
                        "bd" to 1,
                        "num3" to 1
                    ).toJson()
                )
                simpleResponsePlugin("code", 200)
            }.safeExecute(false)
        }
    }

    /**
     * Reloads the saved case so the success event can hand a full DiagnosisCase to the screen;
     * failures yield safeExecute's result instead.
     */
    private suspend fun loadDiagnosisCase(id: Long): DiagnosisCase? {
        return withContext(Dispatchers.IO) {
            post {
                requestPlugin(
                    "https://www.medical-api.example/api/archives.php",
                    "action" to "operation_medical_record",
                    "type" to "consultation_details",
                    "data" to mapOf(
                        "id" to id,
                        "type" to 6L
                    ).toJson()
                )
                mapJsonResponse { json ->
                    if (json.code("code") != 200) {
                        throw MineException(0, json.message())
                    }
                    json.get("data").let {
                        // "data" may be an array or a single object; for an array only the first
                        // element is parsed.
                        if (it is JsonArray) {
                            JsonUtils.fromJson(
                                it.asJsonArray.get(0).asJsonObject,
                                DiagnosisCase::class.java
                            )
                        } else {
                            JsonUtils.fromJson(
                                it.asJsonObject,
                                DiagnosisCase::class.java
                            )
                        }
                    }
                }
            }.safeExecute()
        }
    }

    /**
     * Blocking call that is only used from start's IO coroutine; it returns a two-element array.
     */
    private fun loadDoctorPaymentQrcode(doctorUserName: String): Array<String?> {
        val parameters = OkFaker.Parameters()
        parameters.add("ysb_username", doctorUserName)
        return OkFaker
            .newPost("https://www.medical-api.example/api/archives.php")
            .addFormParameter("action", "operation_fils")
            .addFormParameter("type", "code")
            .addFormParameter("data", parameters)
            .mapResponse(OkFunction<Response, OkSource<Array<String?>>> {
                val response = RawResponse.from(it)
                if (response.isOk()) {
                    val data = response.dataAsJSONObject
                    // Index 0 is the WeChat code and index 1 the Alipay code, each made absolute
                    // with absUrl.
                    val codes = arrayOf<String?>(
                        data.optString("wechat_code").absUrl(),
                        data.optString("alipay_code").absUrl()
                    )
                    // Either payment code is enough
                    if (!codes[0].isNullOrBlank()) {
                        return@OkFunction OkSource.just(codes)
                    }
                    if (!codes[1].isNullOrBlank()) {
                        return@OkFunction OkSource.just(codes)
                    }
                }
                // Reached when the response is not OK or both codes are blank; safeExecute then
                // falls back to an array of two nulls, which start turns into a pair of empty
                // strings.
                OkSource.error(
                    MineException(
                        response.msg
                    )
                )
            })
            .safeExecute(arrayOfNulls<String>(2))
    }
}
