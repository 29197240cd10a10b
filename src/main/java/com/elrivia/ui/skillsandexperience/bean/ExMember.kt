/*
 * Holds one member record parsed by Gson, with SerializedName mapping keys such as addtime and
 * work_unit, and derives headUrl from head on every read.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.google.gson.annotations.SerializedName

data class ExMember(
    val id: Long,
    val cid: Long,
    val head: String?,
    val username: String,
    val name: String?,
    @SerializedName("addtime") val addTime: String,
    val tel: String?,
    val address: String?,
    @SerializedName("work_unit") val workUnit: String?,
    @SerializedName("center_number") val centerNumber: String,
    var isAdminPower: Boolean
) {
    // 非 http:// 或 https:// 开头的头像路径拼接服务器地址
    val headUrl: String?
        get() = if (head == null || head.startsWith("http://") || head.startsWith("https://")) {
            // Null or absolute values return unchanged; a relative value is appended directly to
            // the server prefix, with no separator inserted.
            head
        } else {
            "http://www.clinic-portal.example$head"
        }
}
