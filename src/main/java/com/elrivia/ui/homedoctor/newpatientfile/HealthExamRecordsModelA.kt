/*
 * Uploads a health exam form's images and submits the form to the records API, pages through the
 * record file's exam list, and sends the record file and a form to a chosen patient. addRecord
 * uploads the images on the IO dispatcher, then hands off to submit, which reports through
 * addResult. fetch shares one Pager across calls. send and sendTo share patient and
 * pendingSendItem: a send with no patient parks the item until sendTo supplies one. A send makes
 * three blocking calls in order: sendRecordFileTo, addRecordForResult, then changeStatus inside
 * it.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.Pager
import com.elrivia.base.better.http.OkConfig
import com.elrivia.base.better.http.core.OkFaker
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.helper.Paged
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.joinValuesToString
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.splitNotBlank
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.bean.JKBPatient
import com.elrivia.bean.kentity.HealthExamForm
import com.elrivia.comm.App
import com.elrivia.ui.homedoctor.ImageUploadModel
import com.elrivia.utils.JsonUtils
import dao.RecordFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HealthExamRecordsModelA(bundle: Bundle) : ArgsViewModel(bundle) {
    val addResult = MutableLiveData<Result<HealthExamForm>>()
    val sendResult = MutableLiveData<Result<HealthExamForm>>()
    val list = MutableLiveData<Result<Paged<List<HealthExamForm>>>>()

    /**
     * Read from the bundle under KEY_DATA; when null, every id and user name taken from it below
     * is sent as null.
     */
    private val recordFile: RecordFileBean? = bundle.getParcelable("KEY_DATA")
    private val imageUploader = ImageUploadModel()
    /**
     * Page counter shared by fetch: reset only when resetPage is true, advanced only after a
     * non-empty page.
     */
    private val pager = Pager()

    /**
     * Set by sendTo and cleared at the end of each send coroutine, so each chosen patient serves
     * one send.
     */
    private var patient: JKBPatient? = null
    var pendingSendItem: HealthExamForm? = null

    fun addRecord(healthExamForm: HealthExamForm,
                  complete: (() -> Unit)? = null) {
        // Runs on the IO dispatcher because the image upload below runs inline in this coroutine
        // before submit.
        viewModelScope.launch(Dispatchers.IO) {
            val img = healthExamForm.img
            if (img.isNullOrBlank()) {
                submit(healthExamForm, complete)
            } else {
                val images = img.splitNotBlank(",")
                val map = imageUploader.retainAll(images).start()
                // A null value in the upload map means that image failed; the form is then not
                // submitted at all.
                if (map.values.none { it == null }) {
                    // The form's image list is replaced by the map's values joined with commas.
                    healthExamForm.img = map.joinValuesToString(",")
                    submit(healthExamForm, complete)
                } else {
                    // postValue is used here because this branch runs on the IO thread.
                    addResult.postValue(Result.failure(MineException("图片上传失败")))
                    complete?.invoke()
                }
            }
        }
    }

    private fun submit(healthExamForm: HealthExamForm, complete: (() -> Unit)? = null) {
        post {
            url {
                "http://records.example/api/jkb.php?"
            }
            formParameters {
                "action" - "add_jktj"
                "type" - 1
                // Copies the user name, id card and record id from the record file onto the
                // caller's form object, so the caller sees them too.
                healthExamForm.apply {
                    recordFile?.let { record ->
                        this.ysbUserName = record.ysb_username
                        this.idCard = record.idcard
                        this.patientId = record.id
                    }
                }
                val parameters = OkFaker.Parameters(healthExamForm)
                // id, addtime and endtime are stripped from the serialized form, so they are not
                // sent.
                parameters.remove("id")
                parameters.remove("addtime")
                parameters.remove("endtime")
                "data" - parameters
            }
            mapStringResponse {
                // The id in the response is written back onto the same form instance that is
                // published.
                healthExamForm.id = it.toJsonObject().getAsString("id")
                healthExamForm
            }
            onSuccess<HealthExamForm> {
                addResult.value = Result.success(it)
                complete?.invoke()
            }
            onError {
                addResult.value = Result.failure(MineException(0, it.message, it))
                complete?.invoke()
            }
        }.request()
    }


    fun fetch(resetPage: Boolean = true, complete: ((hasMore: Boolean) -> Unit)? = null) {
        if (resetPage) {
            pager.reset()
        }
        post {
            url {
                "http://records.example/api/jkb.php?"
            }
            formParameters {
                "action" - "jktj_list"
                "data" - mapOf("a_id" to recordFile?.id).toJson()
                "page" - pager.get()
                "pagesize" - 10
            }

            mapStringResponse {
                JsonUtils.fromJson<List<HealthExamForm>>(it.toJsonObject().get("data"),
                        JsonUtils.getListType(HealthExamForm::class.java))
            }
            onSuccess<List<HealthExamForm>> {
                // The page number is read before any increment; e.g. right after a reset, the
                // request and the PagedList use the same pager value.
                val result = Result.success(PagedList.create(it, pager.get()))
                // An empty page leaves the pager as it is, so fetch(false) asks for that page
                // again, and complete gets false.
                if (it.isNotEmpty()) {
                    pager.plusAndGet()
                }
                list.value = result
                complete?.invoke(it.isNotEmpty())
            }
            onError {
                list.value = Result.failure(MineException(0, it.message, it))
                // On error complete gets true, so the caller treats more data as available.
                complete?.invoke(true)
            }
        }.request()
    }

    fun send(item: HealthExamForm, complete: () -> Unit) {
        // With no patient chosen, the item is kept and a code 6 failure is published; a later
        // sendTo replays it.
        if (patient == null) {
            pendingSendItem = item
            sendResult.value = Result.failure(MineException(6, "error"))
            complete()
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            //发送记录
            val sent = patient?.let { sendRecordFileTo(it) } ?: false
            if (!sent) {
                setMainValue(sendResult, Result.failure(MineException(0, "发送失败")))
            } else {
                // Only runs once the record file was sent to the patient.
                val success = addRecordForResult(item)
                // isSend is set to 1 before the result is checked, so it is set even on failure.
                item.isSend = 1
                setMainValue(sendResult, success.opt(Result.success(item),
                        Result.failure(MineException(0, "发送失败"))))
            }
            // Both are cleared after every attempt, so a later sendTo with nothing pending just
            // completes.
            patient = null
            pendingSendItem = null
        }.invokeOnCompletion {
            complete()
        }
    }

    fun sendTo(patient: JKBPatient, complete: () -> Unit) {
        this.patient = patient
        pendingSendItem?.let { send(it, complete) } ?: complete()
    }


    /**
     * On a code 200 response it copies the patient's user name and account onto recordFile;
     * addRecordForResult then reads them as jkbusername and username.
     */
    private fun sendRecordFileTo(patient: JKBPatient): Boolean? {
        return post {
            url { "http://records.example/api/archives.php" }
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
                    (it.toJsonObject().code() == 200).also { success ->
                        if (success) {
                            recordFile?.run {
                                jkb_username = patient.jkb_username
                                jkb_hx_account = patient.jkb_hx_account
                            }
                        }
                    }
                }
            }
        }.safeExecute(false)
    }

    private fun addRecordForResult(item: HealthExamForm): Boolean {
        return post {
            url { "http://members.example/api/ysb.php?" }
            // Uses a client with all configured interceptors removed and only the logger added
            // back.
            client {
                val clientBuilder = OkConfig.newClientBuilder()
                clientBuilder.interceptors().clear()
                clientBuilder.addInterceptor(OkConfig.logger).build()
            }
            formParameters {
                "action" - "add_jktj"
                "type" - 1
                val json = item.toJsonObject()
                val map = RequestPairs().apply {
                    // Flattens the form's JSON into strings: arrays and objects go as JSON text,
                    // primitives as their string value.
                    for ((key, value) in json.entrySet()) {
                        if (value == null) {
                            key - "null"
                        } else if (value.isJsonArray || value.isJsonObject) {
                            key - value.toString()
                        } else if (value.isJsonPrimitive) {
                            key - value.asString
                        }
                    }
                    "jkbusername" - recordFile?.jkb_username
                    "idcard" - recordFile?.idcard
                    "is_send" - 2
                    // Removed after the loop, so these keys are dropped even though the form has
                    // them.
                    remove("id")
                    remove("a_id")
                    remove("ysbusername")
                    remove("addtime")
                    remove("endtime")
                }
                "data" - map

                // The common parameters, without pwd and hx_account and with username set to the
                // patient's user name, are put at the top level beside data.
                val commonParameters = App.createCommonParametersMap()
                commonParameters.remove("pwd")
                commonParameters.remove("hx_account")
                commonParameters["username"] = recordFile?.jkb_username
                putAll(commonParameters)
            }
            mapStringResponse {
                (it.toJsonObject().code("status") == 1).also { success ->
                    if (success) {
                        changeStatus(item.id?.toLong())
                    }
                }
            }
        }.safeExecute(false)!!
    }


    /**
     * Asks the records API to set status type 2 on the form with this id; success is status 1.
     */
    private fun changeStatus(id: Long?): Boolean {
        return post {
            url {
                "http://records.example/api/jkb.php?"
            }
            formParameters {
                "action" - "set_status"
                "data" - RequestPairs().apply {
                    "id" - id
                    "type" - 2
                }
            }
            mapStringResponse {
                it.toJsonObject().code("status") == 1
            }
        }.safeExecute(false)!!
    }

}
