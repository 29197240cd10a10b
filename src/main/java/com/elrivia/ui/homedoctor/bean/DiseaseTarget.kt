/*
 * Holds one disease or indicator entry parsed from JSON by Gson and derives its display text,
 * decoded guidance texts and a screen to open. Gson skips the @Transient fields, so other code
 * must set them. Parceling writes and reads sixteen values in one fixed order. A copy rebuilt from
 * a Parcel therefore has null health texts, statistics ids, extras and target. Equality and
 * hashing use only type, the two category and title strings, the two states and the two orders.
 */
package com.elrivia.ui.homedoctor.bean

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.elrivia.base.better.kotlin.helper.optNulls
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.bean.HealthManageContent
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.send.PublishHealthSendActivity
import com.google.gson.annotations.SerializedName

/**
 * The JSON keys differ from the property names, so changing a SerializedName value changes which
 * key fills that property.
 */
data class DiseaseTarget(
    var id: Long = 0,
    val type: Int = 0,
    @SerializedName("y_display") val visible: String? = null, // 是否显示
    @SerializedName("did") var diseaseId: String? = null,     //疾病ID
    @SerializedName("title") var diseaseType: String? = null, //疾病类型
    @SerializedName("name") var diseaseTitle: String? = null, //疾病名称
    @SerializedName("state") var diseaseState1: String? = null,//疾病状态1
    @SerializedName("state2") var diseaseState2: String? = null,//疾病状态2
    @SerializedName("px1") var diseaseOrder1: Int = 0,    //疾病排序1
    @SerializedName("px2") var diseaseOrder2: Int = 0,   //疾病排序2
    var sum: Int = 0,
    @SerializedName("jump") var jumpType: Int = 0, // 跳转类型
    var category: Int = 0,
    var remark: String? = null,
    var analyzeId: Long = 0,
    @Transient var current: DiseaseCategory? = null,//当前体检类型
    @Transient var parentStatisticsId: String? =null,//父指标的id
    @Transient var statisticsId: String?=null,//当前指标id
    @SerializedName(value = "jkfx")
    private var _healthAnalysis: String? = null,
    @SerializedName(value = "jkzd")
    private var _healthGuide: String? = null,
    @SerializedName(value = "jkts")
    private var _healthTip: String? = null
) : Parcelable {

    /**
     * Arguments are positional and must follow writeToParcel exactly: long, int, six strings, five
     * ints, string, long, parcelable. Any mismatch shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readParcelable(DiseaseCategory::class.java.classLoader)) {

    }

    @Transient
    var extras: MutableList<DiseaseTarget>? = null //1+N个指标类型

    @Transient
    var target: DiseaseTarget? = null

    /**
     * Returns the title alone when both states are null or empty. Otherwise it appends a bracketed
     * state chosen by optNulls on whether diseaseState2 is blank. A null title renders as "null".
     */
    fun getDesc() : String{
        if (diseaseState1.isNullOrEmpty() && diseaseState2.isNullOrEmpty()) {
            return "$diseaseTitle"
        }
        return "$diseaseTitle(${diseaseState2.isNullOrBlank().optNulls(diseaseState1, diseaseState2)})"
    }

    /**
     * Appends diseaseState2 with no separator, so title "A" and state "B" give "AB".
     */
    fun getTitle(): String {
        if (diseaseState2.isNullOrEmpty()) {
            return "$diseaseTitle"
        }
        return "$diseaseTitle$diseaseState2"
    }

    fun getHealthAnalysis(): String? {
        // The source text holds backslash escapes as plain characters. The CRLF form is replaced
        // first, because replacing the LF form first would leave a literal backslash-r before each
        // new line.
        return _healthAnalysis?.replace("\\r\\n", "\r\n")
            ?.replace("\\n", "\n")
    }

    fun getHealthGuide(): String? {
        return _healthGuide?.replace("\\r\\n", "\r\n")
            ?.replace("\\n", "\n")
    }

    fun getHealthTip(): String? {
        return _healthTip?.replace("\\r\\n", "\r\n")
            ?.replace("\\n", "\n")
    }

    /**
     * Fills the content with the decoded texts, not the raw ones, and uses the title as the
     * disease name.
     */
    fun getHealthManageContent(): HealthManageContent {
        val content = HealthManageContent()
        content.healthAnalysis = getHealthAnalysis()
        content.healthGuide = getHealthGuide()
        content.healthTip = getHealthTip()
        content.disease = diseaseTitle
        return content
    }

    /**
     * Picks a branch by exact match on diseaseTitle, and any other title, null included, does
     * nothing. The first branch opens another app by explicit component and shows a toast when
     * starting it throws, for example when that app is absent.
     */
    fun doAction(context: Context) {
        when (diseaseTitle) {

            "健康教育" ->
                try {
                    // 跳转到健康宝知识库
                    context.startActivity(Intent().setComponent(ComponentName("com.zalbedex",
                        "com.zalbedex.activity.KnowledgeAndEducation.KnowledgeActivity")))
                } catch (e: Exception) {
                    context.toast("您还没有安装健康宝")
                }
            "突发公共卫生事件报告与处理", "传染病报告与处理" -> {
                // These titles contain no "患者", so the replace leaves the "title" extra unchanged.
                context.startActivity(Intent(context, PublishHealthSendActivity::class.java).apply {
                    putExtras(arrayOf<Pair<String, Any?>>("title" to diseaseTitle?.replace("患者", "报告与处理")).toBundle())
                })
            }
            "高血压病患者", "2型糖尿病患者", "肺结核患者", "严重精神障碍患者" -> {
                context.startActivity(Intent(context, PublishHealthSendActivity::class.java).apply {
                    // Here the suffix is swapped, so "高血压病患者" is sent as "高血压病报告与处理".
                    putExtras(arrayOf<Pair<String, Any?>>("title" to diseaseTitle?.replace("患者", "报告与处理")).toBundle())
                })
            }
        }
    }

    /**
     * Returns the text before the first "#", or the whole remark when it has none; "abc#3" gives
     * "abc".
     */
    fun getRemarkInfo(): String? {
        return remark?.split("#")?.getOrNull(0)
    }

    fun getFilter(): Int {
        // Reads the second "#" segment and falls back to the first when there is only one. It
        // returns -1 for a null remark or a non-integer segment. So "abc#3" gives 3 and "5" gives
        // 5. "abc#" gives -1, because its empty second segment exists and does not fall back.
        return remark?.split("#")?.let { it.getOrNull(1) ?: it.getOrNull(0) }?.toIntOrNull()
            ?: -1
    }

    /**
     * id, diseaseId, remark, sum and the other fields are ignored. Two entries with the same
     * title, states and orders therefore compare equal and collapse into one in sets or map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true //是否是同一个对象
        if (javaClass != other?.javaClass) return false
        other as DiseaseTarget
        if (type != other.type) return false
        if (diseaseType != other.diseaseType) return false //比较类别
        if (diseaseTitle != other.diseaseTitle) return false //比较标题
        if (diseaseState1 != other.diseaseState1) return false
        if (diseaseState2 != other.diseaseState2) return false
        if (diseaseOrder1 != other.diseaseOrder1) return false
        if (diseaseOrder2 != other.diseaseOrder2) return false
        return true
    }

    //与equals使用相同的字段计算哈希值
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (diseaseType?.hashCode() ?: 0)
        result = 31 * result + (diseaseTitle?.hashCode() ?: 0)
        result = 31 * result + (diseaseState1?.hashCode() ?: 0)
        result = 31 * result + (diseaseState2?.hashCode() ?: 0)
        result = 31 * result + diseaseOrder1
        result = 31 * result + diseaseOrder2
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(visible)
        parcel.writeString(diseaseId)
        parcel.writeString(diseaseType)
        parcel.writeString(diseaseTitle)
        parcel.writeString(diseaseState1)
        parcel.writeString(diseaseState2)
        parcel.writeInt(diseaseOrder1)
        parcel.writeInt(diseaseOrder2)
        parcel.writeInt(sum)
        parcel.writeInt(jumpType)
        parcel.writeInt(category)
        // The whole remark is written, so on a restored copy getFilter reads the same segment
        // as on the original.
        parcel.writeString(remark)
        parcel.writeLong(analyzeId)
        parcel.writeParcelable(current, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DiseaseTarget(id=$id, type=$type, visible=$visible, diseaseId=$diseaseId, diseaseType=$diseaseType, diseaseTitle=$diseaseTitle, diseaseState1=$diseaseState1, diseaseState2=$diseaseState2, diseaseOrder1=$diseaseOrder1, diseaseOrder2=$diseaseOrder2, sum=$sum, jumpType=$jumpType, category=$category, remark=$remark, analyzeId=$analyzeId, current=$current, parentStatisticsId=$parentStatisticsId, statisticsId=$statisticsId, _healthAnalysis=$_healthAnalysis, _healthGuide=$_healthGuide, _healthTip=$_healthTip)"
    }


    /**
     * Android looks for a static field named CREATOR, and naming the companion object CREATOR
     * makes Kotlin expose it under that name.
     */
    companion object CREATOR : Parcelable.Creator<DiseaseTarget> {
        override fun createFromParcel(parcel: Parcel): DiseaseTarget {
            return DiseaseTarget(parcel)
        }

        override fun newArray(size: Int): Array<DiseaseTarget?> {
            return arrayOfNulls(size)
        }
    }


}
