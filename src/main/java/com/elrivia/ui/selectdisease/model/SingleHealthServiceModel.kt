/*
 * Backs a form that sends a health service request for one family member. start() loads the member
 * list and, in parallel on the IO dispatcher, the doctor's payment QR code links, and exposes both
 * as LiveData. onNext() validates the form and writes the member's record and the typed answers
 * into the shared params map. It uploads any images and then calls send(). A successful send emits
 * CODE_SEND_SUCCESS and, in a separate coroutine, triggers the points deduction.
 */
package com.elrivia.ui.selectdisease.model

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.RawResponse
import com.elrivia.base.better.http.core.OkFaker
import com.elrivia.base.better.http.core.OkFunction
import com.elrivia.base.better.http.core.OkSource
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.getViewModelScope
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.utils.FileUpper
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.TimeUtils
import com.elrivia.utils.absUrl
import dao.RecordFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SingleHealthServiceModel(
        application: Application,
        args: Bundle
) : AndroidArgsViewModel(application, args) {

    companion object {
        const val EVENT_UPDATE_MEMBERS = "update_send_target_members"
        const val CODE_SEND_SUCCESS = 9
    }

    /**
     * Copied into a mutable map because onNext() writes the form fields into it before each send.
     * Keys written by one call stay for the next call unless they are overwritten.
     */
    private val params: MutableMap<String, String> = args.getLargeExtra(
            "params"
    ) { mutableMapOf<String, String>() }.toMutableMap()
    val disease = params["disease"]
    /**
     * Wraps the price in the per-visit label, so "25" becomes "（25元/次）". It is empty when the
     * extra is absent.
     */
    val price: CharSequence = args.getString("price")?.let { "（${it}元/次）" } ?: ""

    private val _members = MutableLiveData<List<RecordFileBean>>()
    val members = _members as LiveData<List<RecordFileBean>>

    private val _paymentCodes = MutableLiveData<Array<String?>>()
    val paymentCodes = _paymentCodes as LiveData<Array<String?>>

    /**
     * Both loads start together and neither waits for the other. The QR lookup blocks its thread,
     * so it runs on Dispatchers.IO and publishes its result through setMainValue rather than by
     * assigning value.
     */
    fun start() {
        loadMembers()
        getViewModelScope().launch(Dispatchers.IO) {
            val ss = loadDoctorPaymentQrcode(params["ysb_username"])
            _paymentCodes.setMainValue(ss)
        }
    }

    /**
     * 获取家庭成员列表
     */
    fun loadMembers() {
        post {
            // Asks for page 1 with Int.MAX_VALUE as the page size, so the whole member list comes
            // back in one request.
            val body = RequestPairs().apply {
                "ysb_username" - UserManager.username
                "page" - 1
                "pagesize" - Int.MAX_VALUE
            }
            requestPlugin(
                    "http://www.bdyljs.com/api/archives1.php",
                    "action" to "operation_fils",
                    "type" to "sel",
                    "data" to body
            )
            // Accepts the response only when its "code" field is 200. The data element is then
            // parsed as a JSON array of RecordFileBean.
            responsePlugin("code", 200) {
                JsonUtils.fromJson<List<RecordFileBean>>(
                        it.asJsonArray,
                        JsonUtils.getListType(RecordFileBean::class.java)
                )
            }
            this.onSuccess<List<RecordFileBean>> {
                _members.value = it
            }
        }.request()
    }

    /**
     * Works on a copy of params, so the fixed type, category, account and hx fields are added only
     * to this request body and never to the shared map.
     */
    private fun send(params: Map<String, String>) {
        post {
            val body = params.toMutableMap()
            body["type"] = "1"
            body["category"] = "1"
            body["jkb_username"] = UserManager.username
            body["hx"] = UserManager.easeMobAccount
            requestPlugin(
                    "http://www.bdyljs.com/api/jkb.php?",
                    "action" to "add_request",
                    "data" to body.toJson()
            )
            simpleResponsePlugin()
            // Progress events are forwarded through setEvent. A failure shows the server's error
            // message, or "发送失败" when there is none.
            loadPlugin("正在发送...", {
                setEvent(it)
            }, { throwable ->
                val message = throwable.getErrorMessage() ?: "发送失败"
                setEvent(singleEvent(message))
            }, {
                // The deduction runs in its own coroutine after 50 ms. The success event below is
                // emitted at once and does not wait for the deduction or report its outcome.
                getViewModelScope().launch {
                    delay(50)
                    costIntegral()
                }
                setEvent(event(CODE_SEND_SUCCESS, "发送成功"))
            })
        }.request()
    }

    /**
     * 扣除积分
     */
    private fun costIntegral() {
        // The request has no response or error handling here, so its result is never seen by the
        // UI.
        NiceOkFaker.post {
            val body = RequestPairs().apply {
                "id" - UserManager.userId
                "username" - UserManager.username
            }
            requestPlugin(
                    "http://www.bdjkb.com/api/ysb.php?",
                    "action" to "pay_jf",
                    "data" to body
            )
        }.request()
    }

    /**
     * 查看该医生的收款二维码
     * @return 大小为2的数组，第一个元素为微信收款二维码链接，第2个为支付宝收款二维码链接；
     * 出错时两个元素均为null
     */
    private fun loadDoctorPaymentQrcode(doctorUserName: String?): Array<String?> {
        // Builds a form POST whose "data" field carries the doctor's username. safeExecute runs it
        // synchronously and returns the mapped array.
        return OkFaker.Parameters().run {
            add("ysb_username", doctorUserName)
            OkFaker.newPost("http://www.bdyljs.com/api/archives.php")
                    .addFormParameter("action", "operation_fils")
                    .addFormParameter("type", "code")
                    .addFormParameter("data", this)
                    .mapResponse(OkFunction { resp ->
                        val response = RawResponse.from(resp)
                        // Index 0 holds the WeChat link and index 1 the Alipay link. One non-blank
                        // link is enough, so a blank WeChat link with an Alipay link "x" still
                        // returns ["", "x"] after absUrl.
                        if (response.isOk) {
                            val ob = response.dataAsJSONObject
                            val array = arrayOfNulls<String>(2)
                            array[0] = ob.optString("wechat_code").absUrl()
                            array[1] = ob.optString("alipay_code").absUrl()
                            if (array[0].isNullOrBlank().not()) {
                                OkSource.just(array)
                            } else if (array[1].isNullOrBlank().not()) {
                                OkSource.just(array)
                            } else {
                                // When neither link is present the call is treated as an error.
                                // The caller then receives the two-null default passed to
                                // safeExecute.
                                OkSource.error(MineException(response.msg))
                            }
                        } else {
                            OkSource.error(MineException(response.msg))
                        }
                    })
                    .safeExecute(arrayOfNulls(2))
        }
    }

    /**
     * Called when the user confirms the form. Nothing is sent unless every check passes.
     */
    fun onNext(
            member: RecordFileBean?,
            mainSuit: String?,
            disease: String?,
            needs: String?,
            isPayChecked: Boolean,
            imagePaths: List<String>?
    ) {

        // Checks run in order and return only the first problem, so an unpicked member is reported
        // before any empty text field.
        fun checkParams(): String? {
            return when {
                member == null -> "请选择家庭成员"
                mainSuit.isNullOrEmpty() -> "请输入咨询问诊主要病症"
                disease.isNullOrEmpty() -> "请输入咨询问诊疾病或病症"
                needs.isNullOrEmpty() -> "请输入咨询问诊需求"
                !isPayChecked -> "请确认已付款后再发送"
                else -> null
            }
        }

        checkParams()?.let {
            setEvent(singleEvent(it))
            return
        }

        // Merges into the shared map and overwrites existing keys. For example, the "disease"
        // value read from the args is replaced by the typed one.
        params += mapOf(
                "name" to member?.patient_name.orEmpty(),
                "sex" to member?.sex.orEmpty(),
                "age" to TimeUtils.getAges(member?.birth).toString(),
                "tell" to member?.mobile.orEmpty(),
                "constitution" to member?.constitution.orEmpty(),
                "blood_type" to member?.blood_type.orEmpty(),
                "address" to member?.address.orEmpty(),
                "allergy" to member?.drug_allergy_history.orEmpty(),
                "personal" to member?.personal_history.orEmpty(),
                "jzs" to member?.family_history.orEmpty(),
                "health" to mainSuit.orEmpty(),
                "disease" to disease.orEmpty(),
                "servicedemand" to needs.orEmpty()
        )

        if (imagePaths.isNullOrEmpty()) {
            send(params)
        } else getViewModelScope().launch {
            setEvent(progressShow("正在上传图片..."))
            // The upload returns a map whose value is null for each image that failed.
            val map = FileUpper.upload(coroutineContext, imagePaths)
            setEvent(progressDismiss())
            // A single failed image aborts the whole send, even when the other images uploaded.
            if (map.values.any { it == null }) {
                setEvent(singleEvent("图片上传失败"))
                return@launch
            }
            // Failed entries cannot reach this line. The links are stored as a JSON array string,
            // such as ["a","b"], under "img".
            params["img"] = map.values
                    .map { it ?: "" }
                    .toJson()
            send(params)
        }
    }
}
