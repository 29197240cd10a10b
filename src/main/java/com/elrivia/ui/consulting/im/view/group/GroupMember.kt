/*
 * Base member model filled by Gson. Most fields have private setters, so they cannot be changed
 * from outside the class. isOwner and isChecked are @Transient list state that the adapter sets
 * and reads. The derived getters supply the chat account, the age text and the head image URL,
 * with a different URL resolver for doctors.
 */
package com.elrivia.ui.consulting.im.view.group

import com.elrivia.base.better.kotlin.helper.ifNullOrEmpty
import com.elrivia.utils.TimeUtils
import com.elrivia.utils.absUrl
import com.elrivia.utils.absUrlJkb
import com.google.gson.annotations.SerializedName

/**
 * 医生，家属(包括本人)基类.
 */

open class GroupMember {
    val id: String = ""

    val username: String = ""
    val realname: String = ""
    var head: String? = null  //头像
        private set

    var dwname: String? = null
        private set
    var address: String? = null //住所
        private set

    var sex: String? = null //性别
        private set
    var birth: String? = null
        private set
    var mobile: String? = null
        private set

    @SerializedName("hx_account")
    var hxAccount: String? = null //环信账号
        private set

    @SerializedName("is_join")
    var isJoin: Int = 0 //是否已经加入

    @Transient
    var isOwner: Boolean = false
    @Transient
    var isChecked:Boolean = false




    val easeMobAccount:String?
        get() = hxAccount.ifNullOrEmpty {username}

    val ageDesc: String
        get() = TimeUtils.getAgeDescription(birth, "")

    val headImage: String
        get() = if (this is DoctorGroupMember) head.absUrl() else head.absUrlJkb()
}
