/*
 * Reports the referrer account together with the logged-in user's username, realname and dwname to
 * the server that AccountVerifier picks from the referrer's prefix.
 */
package com.elrivia.ui.referrer.utils

import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.database.UserManager
import kotlin.jvm.JvmStatic

/**
 * @description: 绑定个码业务
 *
 */
object ReferrerConnector {

    @JvmStatic
    fun connect(referrer: String) {
        val urlByAccount = AccountVerifier.getUrlByAccount(referrer)
        // Nothing is sent when no user is logged in.
        UserManager.getUser()?.let {
            NiceOkFaker.post {
                requestPlugin(
                    urlByAccount,
                    "add_ref_kh",
                    "ref_username" to referrer,
                    "kh_username" to it.username,
                    "kh_name" to it.realname,
                    "kh_dw" to it.dwname,
                    "type" to 1
                )
            }.request()
        }
    }

}
