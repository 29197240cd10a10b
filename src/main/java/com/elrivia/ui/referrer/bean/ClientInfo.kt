/*
 * Gson maps the referrer info into this class through the serialized names; it serves as an entry
 * in a drop list titled by the client's real name.
 */
package com.elrivia.ui.referrer.bean

import com.elrivia.ui.drugapp.widget.DropListItem
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

/**
 * <pre>
 * desc   : 转介绍推荐人信息
 * </pre>
 */
data class ClientInfo(
        val id: Long,
        @SerializedName(value = "ref_username") val referrerUsername: String,
        @SerializedName(value = "kh_username") val clientUsername: String,
        @SerializedName(value = "kh_name") val clientRealname: String?,
        @SerializedName(value = "kh_dw") val clientUnit: String?,
        val type: Int,
        val addtime: Long
) : DropListItem {

    /**
     * A null real name yields an empty title, not "null".
     */
    override val title: CharSequence get() = clientRealname ?: ""

    companion object {
        @JvmField
        val ALL = ClientInfo(-1, "", "", "全部推荐人", "", -1, -1)
    }
}
