package com.elrivia.ui.selectdisease.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this record from a JSON service entry. Fields whose JSON key differs are mapped with
 * SerializedName, for example "jzs" to family and "reply" to replayInfoList. category carries the
 * disease-type ID, with 0 for ordinary consultation.
 */
data class ServiceRecord(
        val id: Long,
        val name: String?,//名字
        val sex: String?,//性别
        val age: String?,//年龄
        val tell: String?,//手机
        val constitution: String?,//体质
        @SerializedName("blood_type")
        val bloodType: String?,//血型
        val address: String?,//地址
        val allergy: String?,//过敏史
        val personal: String?,//个人史
        @SerializedName("jzs")
        val family: String?,//家族史
        @SerializedName("hx")
        val doctorEaseMobAccount: String?,//环信账号
        //共同字段
        @SerializedName("jkb_username")
        val fromUsername: String?,//病人的自己的账号信息
        @SerializedName("ysb_username")
        val toUsername: String?,//病人所选择的医生的手机号
        //末尾字段
        val head: String?,
        val servicedemand: String?,//他的服务需求
        val disease: String?,//他所选择的疾病名称
        val health: String?,//他的健康状况
        val addtime: Long,
        val category: Int,//0：普通问诊，1：疾病管理咨询，其实是病种ID bgtype
        val province: String?,//地址省
        val city: String?,//地址市
        val county: String?,//地址县
        val department: String?,//问诊分类，科室大类
        val unread: Int,//是否已读
    @SerializedName("reply")
    val replayInfoList: List<ReplyInfo>
)
