/*
 * Opens the chat screen for a given account, first logging the current user in to the EMClient
 * chat SDK if it is not logged in yet.
 */
package com.elrivia.utils

import android.app.Activity

import com.elrivia.bean.AccountData
import com.elrivia.ui.consulting.im.HxLoginHelper
import com.elrivia.ui.consulting.im.view.HxChatActivity
import com.elrivia.utils.callback.SimpleCallback
import com.elrivia.utils.storage.SharePreferenceUtil
import com.elrivia.utils.sys.ToastUtils
import com.hyphenate.chat.EMClient

class HxLogin {


    fun doHxLogin(activity: Activity?, userInfo: AccountData?,hx_account:String,name: String? = null) {
        // A missing activity or user makes this return silently.
        if (activity == null || userInfo == null) {
            return
        }

        // A stored session is reused, so the saved credentials are not checked again.
        if (EMClient.getInstance().isLoggedInBefore) {
            HxChatActivity.launch(activity, hx_account, name, 1)
            return
        }

        // The login uses the user's own account from userInfo; the chat opens with the hx_account
        // parameter.
        HxLoginHelper.loginToHX(userInfo.hx_account, userInfo.hx_pwd, object :
            SimpleCallback<Any> {
            override fun onResult(success: Boolean, result: Any?) {
                if (success) {
                    HxChatActivity.launch(activity, hx_account, name, 1)
                    SharePreferenceUtil.setLoginHxState(activity, true)
                } else {
                    // Toasts are posted to the UI thread, because the callback may run on another
                    // thread.
                    activity.runOnUiThread {
                        if ("Username or password is wrong" == result) {
                            ToastUtils.showToast(activity, "环信密码错误，请联系管理员")
                        } else if ("User dosn't exist" == result) {
                            ToastUtils.showToast(activity, "没有环信账号，请联系管理员")
                        } else {
                            // Any other failure shows the result text itself, or "null" when there
                            // is none.
                            ToastUtils.showToast(activity, result.toString())
                        }
                    }
                }
            }
        })
    }
}
