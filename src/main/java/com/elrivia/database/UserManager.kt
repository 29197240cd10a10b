/*
 * Holds the signed-in user in memory, loading it on first use from a JSON entry in Prefs and
 * falling back to the local database when that entry is missing or unreadable. Getters return an
 * empty string when no user or field is present. Setters change only the in-memory bean, so they
 * last only until the next save, update or clear. save, update and clear keep the cache, Prefs and
 * database in step, and loginEaseMob and chat sign the user into the EMClient chat service before
 * opening a conversation.
 */
package com.elrivia.database

import android.content.Context
import android.os.Environment
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.bean.UserBean
import com.elrivia.comm.App
import com.elrivia.ui.consulting.im.view.HxChatActivity
import com.elrivia.utils.FileUtils
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.Prefs
import com.elrivia.utils.storage.SharePreferenceUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.smart.uniqueid.DeviceIdUtils
import com.smart.uniqueid.UniqueIdUtils

object UserManager {

    /**
     * Cached user; null means not yet loaded or cleared, so the next getUser call reads storage
     * again.
     */
    private var sUser: UserBean? = null


    fun getUser(): UserBean? {
        if (sUser == null) {
            val userBeanStr = Prefs.getString("user", null, "user")
            // runCatching turns malformed JSON into null instead of an exception, so the database
            // record is tried next.
            sUser = userBeanStr?.let { runCatching { JsonUtils.fromJson(it, UserBean::class.java) }.getOrNull() }
            if (sUser == null) {
                sUser = DbOperator.getInstance().selectUserInfo()
            }
        }
        return sUser
    }


    /**
     * Cached on its own, so it keeps its value even if the user bean changes later; only save,
     * update and clear reset it.
     */
    private var sUsername: String? = null

    fun getUsername(): String {
        if (sUsername == null) {
            sUsername = getUser()?.username
            if (sUsername == null) {
                sUsername = DbOperator.getInstance().userName
            }
        }
        return sUsername ?: ""
    }

    private var sPassword: String? = null

    fun getPassword(): String {
        if (sPassword == null) {
            // The password comes from the bean's mm field, with the database value as fallback.
            sPassword = getUser()?.mm
            if (sPassword == null) {
                sPassword = DbOperator.getInstance().password
            }
        }
        return sPassword ?: ""
    }

    fun getEaseMobAccount(): String {
        return getUser()?.hxAccount ?: ""
    }

    fun getEaseMobPassword(): String {
        return getUser()?.hxPwd ?: ""
    }

    fun getUserId(): String {
        return getUser()?.id ?: ""
    }

    fun getMobile(): String {
        return getUser()?.mobile ?: ""
    }

    fun setMobile(mobile: String?) {
        // Does nothing when no user is loaded, and the change is not written to Prefs or the
        // database until save is called.
        getUser()?.mobile = mobile
    }

    fun getRealname(): String {
        return getUser()?.realname ?: ""
    }

    fun setRealname(realname: String?) {
        getUser()?.realname = realname
    }

    fun getUnit(): String {
        return getUser()?.dwname ?: ""
    }

    fun setUnit(unit: String?) {
        getUser()?.dwname = unit
    }

    fun getProvince(): String {
        return getUser()?.sheng ?: ""
    }

    fun setProvince(province: String?) {
        getUser()?.sheng = province
    }

    fun getCity(): String {
        return getUser()?.shi ?: ""
    }

    fun setCity(city: String?) {
        getUser()?.shi = city
    }

    fun getCounty(): String {
        return getUser()?.xian ?: ""
    }

    fun setCounty(county: String?) {
        getUser()?.xian = county
    }

    fun getFee(): String {
        return getUser()?.price ?: ""
    }

    fun setFee(fee: String?) {
        getUser()?.price = fee
    }

    fun getJob(): String {
        return getUser()?.zhiye ?: ""
    }

    fun setJob(job: String?) {
        getUser()?.zhiye = job
    }

    fun getCategory(): String {
        return getUser()?.category ?: ""
    }

    fun getReferrer(): String {
        return getUser()?.referrer ?: ""
    }

    fun setReferrer(referrer: String?) {
        getUser()?.referrer = referrer
    }

    fun getReferrerName(): String {
        return getUser()?.referrerName ?: ""
    }

    fun setReferrerName(referrerName: String?) {
        getUser()?.referrerName = referrerName
    }


    /**
     * Returns 1 when the category is "6". Otherwise it returns 0 when the referrer is blank and 2
     * when it is not. For example, category "3" with referrer "" gives 0, and with referrer "abc"
     * gives 2.
     */
    fun getReferrerType(): Int {
        var referrerType = 2

        if ("6" == getCategory()) {
            referrerType = 1
        }

        if (referrerType == 2 && getReferrer().isBlank()) {
            referrerType = 0
        }
        return referrerType
    }

    // The same values in property form, as the Kotlin callers read them
    val username: String @JvmName("username") get() = getUsername()
    val userId: String @JvmName("userId") get() = getUserId()
    val mobile: String @JvmName("mobile") get() = getMobile()
    val realname: String @JvmName("realname") get() = getRealname()
    val province: String @JvmName("province") get() = getProvince()
    val city: String @JvmName("city") get() = getCity()
    val easeMobAccount: String @JvmName("easeMobAccount") get() = getEaseMobAccount()

    fun isExpertAccount(): Boolean {
        // The prefix check ignores case, so "ZJ01" and "zj01" both count.
        return getUsername().startsWith("zj", true)
    }


    fun isLogin(): Boolean {
        // Calling this may load the user from Prefs or the database as a side effect.
        return getUser() != null
    }


    interface EaseMobLoginCallback {
        fun onResult(user: String?)
    }


    @JvmOverloads
    fun loginEaseMob(callback: EaseMobLoginCallback? = null) {
        val easeMobAccount = getEaseMobAccount()
        val easeMobPassword = getEaseMobPassword()

        val loggedInAccount = EMClient.getInstance().currentUser

        // When the chat client is already signed in as this account, the callback runs at once and
        // no new login is made.
        if (loggedInAccount == easeMobAccount) {
            callback?.onResult(easeMobAccount)
            return
        }

        EMClient.getInstance().login(easeMobAccount, easeMobPassword, object : EMCallBack {
            override fun onSuccess() {
                // Records the chat login state before the callback runs.
                SharePreferenceUtil.setLoginHxState(App.getContext(), true)
                callback?.onResult(easeMobAccount)
            }

            override fun onProgress(progress: Int, status: String?) {}

            override fun onError(code: Int, error: String) {
                // A null result tells the callback that login failed.
                callback?.onResult(null)
            }
        })
    }


    /**
     * The conversation opens only after the chat login succeeds; on failure the user sees a toast
     * instead.
     */
    fun chat(context: Context, easeMobAccount: String, name: String? = null, type: Int = 1) {
        loginEaseMob(object : EaseMobLoginCallback {

            override fun onResult(user: String?) {
                if (user != null) {
                    HxChatActivity.launch(context, easeMobAccount, name, type)
                } else {
                    context.toast("环信登录失败，请稍后重试")
                }
            }
        })
    }


    /**
     * Unlike getUser, this reloads every cached value from storage even when the cache is already
     * filled.
     */
    fun update() {
        sUsername = DbOperator.getInstance().userName
        sPassword = DbOperator.getInstance().password
        val userBeanStr = Prefs.getString("user", null, "user")
        val userBean = userBeanStr?.let { runCatching { JsonUtils.fromJson(it, UserBean::class.java) }.getOrNull() }
        sUser = userBean ?: DbOperator.getInstance().selectUserInfo()
    }

    fun save(userBean: UserBean?): Boolean {
        // A user without an id is rejected, and nothing is stored.
        if (userBean == null || userBean.id == null) {
            return false
        }

        Prefs.put("user", userBean.toJson(), "user")

        // Prefs is already written and the cache is updated below even when this insert fails;
        // only the return value reports a database failure.
        val insertId = DbOperator.getInstance().save(userBean)
        sUsername = userBean.username
        sPassword = userBean.mm
        sUser = userBean

        return insertId > -1
    }

    fun clear(reset: Boolean = false) {
        sUser = null
        sUsername = null
        sPassword = null

        // Removes the Prefs entry so that getUser cannot reload the user after the cache is
        // emptied.
        Prefs.remove("user", "user")

        val operator = DbOperator.getInstance()
        operator.deleteUserInfo()

        // A reset also clears the stored unique and device ids and deletes an image folder on
        // external storage.
        if (reset) {
            UniqueIdUtils.clear(App.getContext())
            DeviceIdUtils.clear(App.getContext())

            //待删除文件
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            externalStorageDirectory.let {
                FileUtils.delFolder(it.absolutePath + "/DoctorAideImg/")
            }
        }
    }
}
