/*
 * Doctor variant of GroupMember that maps Gson keys to readable property names. Stored position
 * and level codes are turned into display text through AppGlobal. GroupMember.headImage checks for
 * this subtype to choose its URL resolver.
 */
package com.elrivia.ui.consulting.im.view.group

import com.elrivia.utils.AppGlobal
import com.google.gson.annotations.SerializedName

/**
 * 医生环信群成员.
 */

class DoctorGroupMember(
        @SerializedName("consultation_time")
        val consultationTime: String?,

        @SerializedName("wz_time")
        val diagnosisTime: String?,

        val price: String?,
        val level: String?,
        val position: String?,

        @SerializedName("ks")
        val department: String?, //科室

        @SerializedName("sc")
        val goodAt: String? //擅长

) : GroupMember() {


    fun getPositionName(): String {

        // A null lookup result becomes "", so callers always get a non-null string.
        return AppGlobal.getDoctorPosition(position) ?: ""
    }

    fun getLevelName(): String {
        return AppGlobal.getLevel(level)
    }


}
