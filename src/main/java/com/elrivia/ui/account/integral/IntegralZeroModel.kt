/*
 * Drives a two-step points reset: sendCode checks the account info, requests an SMS code and keeps
 * the code the server returns, then reset compares the user's entry with that stored code locally
 * before submitting the reset. The two calls share currentInfo and codes, and reset only proceeds
 * once a send has succeeded. Results reach the screen as events: prompts, a send-success event,
 * progress show and dismiss, and a combined message plus finish after a reset.
 */
package com.elrivia.ui.account.integral

import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.ui.referrer.utils.AccountVerifier

class IntegralZeroModel : NiceViewModel() {
    companion object {
        /**
         * Id of the event emitted after a successful send; that event carries the mobile under the
         * key "mobile".
         */
        const val CODE_SMS_CODE_SEND_SUCCESS = 10
    }

    /**
     * Assigned only in sendCode's success callback, so a failed send leaves the previously
     * verified account in place.
     */
    internal var currentInfo: AccountVerifier.Info? = null
    /**
     * Codes keyed by mobile; a repeat send to the same mobile overwrites the earlier entry.
     */
    val codes = mutableMapOf<String, String?>()

    fun sendCode(info: AccountVerifier.Info?) {
        if (info == null) {
            setEvent(singleEvent("请输入医师宝账号"))
        } else if (info == AccountVerifier.EMPTY_INFO) {
            setEvent(singleEvent("医师宝账号不正确"))
        } else {
            post {
                requestPlugin("https://backend.example/api/Senddx.php?",
                        "type" to "reset",
                        "user_id" to info.id,
                        "mobile" to info.mobile
                )
                responsePlugin(
                        key = "dataList",
                        // The server returns the sent code; keep it per mobile for the later check
                        modify = {
                            val mobile = info.mobile
                            if (!mobile.isNullOrBlank()) {
                                val obj = it.asJsonObject
                                codes[mobile] = obj.getAsString("code")
                            }
                            true
                        }
                )
                onSimpleSuccess {
                    currentInfo = info
                    val event = Event(CODE_SMS_CODE_SEND_SUCCESS, null)
                    event.putString("mobile", info.mobile)
                    setEvent(event)
                }
                onError {
                    val message = it.getErrorMessage()
                    setEvent(singleEvent(message ?: "验证码获取失败"))
                }
            }.request()
        }
    }

    fun reset(code: String?) {
        if (currentInfo == null) {
            setEvent(singleEvent("请输入医师宝账号"))
        } else if (code.isNullOrBlank()) {
            setEvent(singleEvent("请输入验证码"))
        } else {
            // A null mobile falls back to a blank key, which sendCode never stores, so the lookup
            // yields null and the check below fails.
            val sendCode = codes[currentInfo?.mobile ?: ""]
            // Exact string match, so a stored "1234" against an entered "1234 " is rejected
            // without any request being sent.
            if (sendCode != code) {
                setEvent(singleEvent("验证码不正确"))
            } else {
                post {
                    requestPlugin("http://backend.example/api/Submit.php?",
                            "action" to "resetintegral",
                            "code" to code,
                            "ywusername" to currentInfo?.username
                    )
                    simpleResponsePlugin()
                    onStart {
                        setEvent(progressShow())
                    }
                    onSimpleSuccess {
                        // Signals "update_info" listeners before the screen is finished.
                        simpleLiveBus("update_info").call()
                        setEvent(eventOf(
                                singleEvent("积分清零成功"),
                                activityFinisher()
                        ))
                    }
                    onError {
                        val message = it.getErrorMessage()
                        setEvent(singleEvent(message ?: "积分清零失败"))
                    }
                    onComplete {
                        setEvent(progressDismiss())
                    }
                }.request()
            }
        }

    }
}
