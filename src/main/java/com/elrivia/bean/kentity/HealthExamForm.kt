/*
 * Holds one locally kept health-check form, mapped to JSON by Gson through its serialized names.
 * Forms are told apart only by id, so sets and list lookups treat two forms with the same id as
 * one even when their other fields differ.
 */
package com.elrivia.bean.kentity

import com.elrivia.bean.HealthManageContent
import com.google.gson.annotations.SerializedName

/**
 * description : 多点执业健康检查本地表单项
 */
class HealthExamForm() {

    //主键
    var id: String? = null

    @SerializedName("a_id")
    var patientId: String? = null
    var img: String? = null

    //地方
    @SerializedName("tjjg")
    var where: String? = null

    //结论
    var result: String? = null

    //医生姓名
    @SerializedName("ysbusername")
    var ysbUserName: String? = null

    //医生身份证
    @SerializedName("idcard")
    var idCard: String? = null

    //体检时间
    @SerializedName("tjtime")
    var examTime: String? = null

    //备注
    var remark: String? = null

    //添加时间
    @SerializedName("addtime")
    var addTime: String? = null

    //结果有效期
    @SerializedName("endtime")
    var endTime: String? = null

    //是否展开
    @Transient
    var isExpand: Boolean = false

    /**
     * The transient fields are UI-side state that Gson leaves out when reading or writing JSON.
     */
    @Transient
    var healthManageContent: HealthManageContent? = null

    //初始为未上传值，0
    @SerializedName("is_send")
    var isSend: Int = 0

    /**
     * Compares only id; two forms that both have a null id count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HealthExamForm

        if (id != other.id) return false

        return true
    }

    /**
     * Keeps hashCode in step with equals, giving 0 for a null id.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

}
