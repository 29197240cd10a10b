/*
 * Holds two pay-code image URLs in LiveData, with the first slot tied to the wechat_code field and
 * the second to alipay_code. start loads both from the server, and update changes one slot through
 * a coroutine. For types 1 and 2, update uploads a local file, posts the resulting URL, stores it
 * and saves a local copy. For types 3 and 4 it posts the given value directly and deletes the
 * local copy. Progress and result messages are published through event.
 */
package com.elrivia.ui.paycode

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.comm.URLConfig
import com.elrivia.database.UserManager
import com.elrivia.utils.FileUpper
import com.elrivia.utils.ImageFetcher
import com.elrivia.utils.absUrl
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.CoroutineContext

class PayCodeModel : NiceViewModel() {
    /**
     * Stays null until a fetch or update sets it, so the observer wrapper skips that null.
     */
    private val payCodes = MutableLiveData<Pair<String, String>>()
    //1微信2支付宝3删除微信4删除支付宝
    fun observePayCodes(owner: LifecycleOwner, observer: (Pair<String, String>) -> Unit) {
        payCodes.observe(owner, Observer {
            if (it != null) {
                observer.invoke(it)
            }
        })
    }

    fun start() {
        fetchPayCodes()
    }

    /**
     * Returns the handle of the completion callback rather than the Job, so disposing it only
     * stops the final progressDismiss and does not cancel the work.
     */
    fun update(type: Int, path: String): DisposableHandle {
        // Catches any uncaught failure in the coroutine, such as an upload or network exception,
        // and shows the failure tip with the progress dismissed.
        val context = CoroutineExceptionHandler { _, _ ->
            event = eventOf(singleEvent(getTip(type, false)), progressDismiss())
        }
        return viewModelScope.launch(Dispatchers.Main.immediate + context) {
            val map = LinkedHashMap<String, String>()
            event = progressShow(getProgressTip(type))

            // Types 3 and 4 need no upload, so path is sent to the server as the new field value
            // as it stands.
            if (type > 2) {
                updatePayCode(this.coroutineContext, type, path)
                return@launch
            }
            // The uploaded URL is read back under the local path key, and getValue throws if that
            // key is absent, which sends control to the exception handler.
            if (FileUpper.uploadTo(map, this.coroutineContext, path)) {
                val url = map.getValue(path)
                updatePayCode(this.coroutineContext, type, url)
            } else {
                event = singleEvent(getTip(type, false))
            }
        }.invokeOnCompletion {
            // Runs after success, failure or cancellation alike, so the progress indicator is
            // dismissed on every path.
            event = progressDismiss()
        }
    }

    private fun getProgressTip(type: Int): String {
        return when (type) {
            1, 2 -> {
                "正在上传图片..."
            }
            else -> {
                "正在删除图片..."
            }
        }
    }

    /**
     * Changes local state only after the server accepts the change, so a rejected request leaves
     * the pair and the saved image file untouched.
     */
    private suspend fun updatePayCode(context: CoroutineContext, type: Int, url: String) {
        if (updatePayCodeInternal(type, url)) {
            // With nothing loaded yet, the pair starts as ("", ""), so type 2 with url U gives
            // ("", U).
            val pc = payCodes.value ?: "" to ""
            when (type) {
                1, 3 -> {
                    // copy replaces only this slot and keeps the other code's URL.
                    payCodes.setMainValue(pc.copy(first = url))
                    if (type == 1) {
                        ImageFetcher.save(url, context, ImageFetcher.SimpleSaveTarget(URLConfig.Weixin_loc_jpg))
                    } else {
                        File(URLConfig.Weixin_loc_jpg).delete()
                    }
                }
                2, 4 -> {
                    payCodes.setMainValue(pc.copy(second = url))
                    if (type == 2) {
                        ImageFetcher.save(url, context, ImageFetcher.SimpleSaveTarget(URLConfig.Zhifubao_loc_jpg))
                    } else {
                        File(URLConfig.Zhifubao_loc_jpg).delete()
                    }
                }
            }
            event = singleEvent(getTip(type, true))
        } else {
            event = singleEvent(getTip(type, false))
        }

    }

    private suspend fun updatePayCodeInternal(type: Int, url: String): Boolean {
        // Runs the blocking request on the IO dispatcher, and the returned Boolean is the only
        // success signal updatePayCode checks.
        return withContext(Dispatchers.IO) {
            post {
                requestPlugin(
                    "http://www.appserver.example/api/Submit.php?",
                    "updateinformation",
                    opt(type == 1 || type == 3, "wechat_code", "alipay_code") to url)

                simpleResponsePlugin()
            }.safeExecute(false)
        }
    }

    /**
     * Also called from the exception handler in update, so it must stay free of side effects.
     */
    internal fun getTip(type: Int, success: Boolean): String {
        return if (type == 1 || type == 2) {
            if (success) {
                "图片上传成功"
            } else {
                "图片上传失败"
            }
        } else {
            if (success) {
                "图片删除成功"
            } else {
                "图片删除失败"
            }
        }
    }

    private fun fetchPayCodes(): NiceOkFaker {
        return post {
            requestPlugin(
                "http://www.appserver.example/api/archives.php",
                "action" to "operation_fils",
                "type" to "code",
                "data" to mapOf("ysb_username" to UserManager.username).toJson()
            )

            // Accepts only responses whose code is 200 and maps the two URL fields through absUrl
            // into the pair order used by payCodes.
            responsePlugin("code", 200) {
                it as JsonObject
                absUrl(it.getAsString("wechat_code")) to absUrl(it.getAsString("alipay_code"))
            }
            onSuccess<Pair<String, String>> {
                payCodes.value = it
            }
        }.request()
    }

}
