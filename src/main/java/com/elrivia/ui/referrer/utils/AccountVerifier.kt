/*
 * Turns a bound EditText into an account lookup field. Each edit reaches the TextWatcher, which
 * passes the text to verify; accounts of 8 or more characters are sent to the server matching
 * their prefix, and the parsed Info goes to the internal callback. That callback writes "realname
 * username" back into the field, stores the Info in the field's tag and forwards it to the
 * optional external callback. isProductByTextChange keeps that write-back from starting a new
 * lookup. bind must be called first, because setText, setEnabled and currentInfo do nothing
 * without a field.
 */
package com.elrivia.ui.referrer.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * @description: 个码绑定账号辅助类
 *
 */
class AccountVerifier {

    companion object {

        @JvmStatic
        fun isYsbAccount(account: String): Boolean {
            // Any account without an hsb or psb prefix falls here, including the empty string.
            return !isHsbAccount(account) && !isPsbAccount(account)
        }

        @JvmStatic
        fun isHsbAccount(account: String): Boolean {
            // The match ignores case, so "HSB001" and "hsb001" are both treated the same.
            return account.startsWith("hsb", true)
        }

        @JvmStatic
        fun isPsbAccount(account: String): Boolean {
            return account.startsWith("psb", true)
        }

        @JvmStatic
        fun getUrlByAccount(account: String): String {
            return when {
                isHsbAccount(account) -> "http://first-service.example/api/jkb.php?"
                isPsbAccount(account) -> "http://second-service.example/api/jkb.php?"
                else /*ysb*/ -> "http://third-service.example/api/jkb.php?"
            }
        }

        /**
         * Sentinel for a failed or too-short lookup, recognised by data-class equality.
         */
        val EMPTY_INFO = Info("", "", "", "")

    }

    /** 当前账户信息 */
    val currentInfo: Info? get() = editText?.tag as? Info

    private var editText: EditText? = null
    private var editCallback: Callback? = null
    /**
     * When true, the next afterTextChanged skips verification; that handler always resets it.
     */
    private var isProductByTextChange = false

    @JvmOverloads
    fun setText(text: CharSequence, notifyChanged: Boolean = false) {
        // With notifyChanged false, this change is not verified, so the display text "realname
        // username" is never looked up as an account.
        if (!notifyChanged) {
            isProductByTextChange = true
        }
        editText?.setText(text)
        editText?.setSelection(text.length)
    }

    fun setEnabled(enabled: Boolean) {
        editText?.isEnabled = enabled
    }

    fun bind(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!isProductByTextChange) {
                    verify(s?.toString(), callback)
                }
                // The reset happens after every change, so the flag suppresses exactly one change.
                isProductByTextChange = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        this.editText = editText
    }

    fun bind(editText: EditText, editCallback: Callback) {
        // This is stored before bind so that the first change can already reach it.
        this.editCallback = editCallback
        bind(editText)
    }

    /** 先验证账号，再执行操作 */
    private fun verify(account: String?, resultCallback: Callback) {
        // Blank input always yields null, even when an external callback is set.
        if (account.isNullOrBlank()) {
            resultCallback.onResult(null)
            return
        } else if (account.length < 8) {
            onEmptyCallback(resultCallback)
            return
        } else {
            onAccountChanged(account, resultCallback)
        }
    }

    /** 尝试获取账户信息 */
    private fun onAccountChanged(account: String, resultCallback: Callback) {
        val url = getUrlByAccount(account)
        NiceOkFaker.post {
            requestPlugin(
                url,
                "action" to "member_info",
                "uname" to "'$account'"
            )
            responsePlugin(dataKey = "dataList") {
                // Only the first dataList entry is used. The !! calls require id, username and
                // realname, while mobile may be null.
                val dataJson = it.asJsonArray.first().asJsonObject
                val id = dataJson.getAsString("id")!!
                val username = dataJson.getAsString("username")!!
                val realname = dataJson.getAsString("realname")!!
                val mobile = dataJson.getAsString("mobile")
                return@responsePlugin Info(id, username, realname, mobile)
            }
            onSuccess<Info> {
                resultCallback.onResult(it)
            }
            onError {
                onEmptyCallback(resultCallback)
            }
        }.request()
    }

    /**
     * With an external callback, failures are reported as EMPTY_INFO and blank input as null, so
     * the listener can tell the two apart.
     */
    internal fun onEmptyCallback(resultCallback: Callback) {
        if (editCallback != null) {
            resultCallback.onResult(EMPTY_INFO)
        } else {
            resultCallback.onResult(null)
        }
    }

    private val callback = object : Callback {
        override fun onResult(info: Info?) {
            // The text is replaced only for a real result; setText's default suppresses
            // re-verification.
            if (info != null && info != EMPTY_INFO) {
                setText("${info.realname} ${info.username}")
            }
            // The tag is also set for null or EMPTY_INFO, so currentInfo always matches the latest
            // result.
            editText?.tag = info
            editCallback?.onResult(info)
        }
    }

    interface Callback {
        fun onResult(info: Info?)
    }

    /**
     * 个码账户信息
     */
    data class Info(
        @JvmField
        val id: String,
        @JvmField
        val username: String,
        /** 个码真实姓名 */
        @JvmField
        val realname: String,
        /** 该字段可能不存在 null */
        @JvmField
        val mobile: String?
    )

}
