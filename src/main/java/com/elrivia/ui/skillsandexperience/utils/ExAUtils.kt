/*
 * Reads the logged-in user from UserManager. The user is wrapped once per instance on first
 * access, while isExamAdmin rereads UserManager on every call; a missing user counts as not an
 * admin.
 */
package com.elrivia.ui.skillsandexperience.utils

import com.elrivia.bean.AccountData
import com.elrivia.database.UserManager

class ExAUtils {
    val user: AccountData? by lazy { AccountData.obtain(UserManager.getUser()) }

    /**
     * 是否为考试管理员
     */
    val isExamAdmin: Boolean
        get() {
            if (UserManager.getUser()?.exampower == "1") return true
            return false
        }
}
