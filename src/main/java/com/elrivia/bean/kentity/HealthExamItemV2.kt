/*
 * Holds one health exam record that Gson can map to and from JSON and that can be passed as a
 * Parcel. Its project list is kept as JSON text in content: reading projects parses that text, and
 * assigning projects writes it back. Assigning images joins the list into the comma-separated img
 * string. The parcel constructor must read the fields in exactly the order that writeToParcel
 * writes them.
 */
package com.elrivia.bean.kentity

import android.os.Parcel
import android.os.Parcelable
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.utils.JsonUtils
import com.google.gson.annotations.SerializedName

data class HealthExamItemV2(
    val id: Long = 0,
    val pid: Long = 0,
    @SerializedName("tjtime") var examTime: String? = null,

    //体检名称
    var name: String? = null,

    //执行机构
    var mechanism: String? = null,

    //体检项目，SimpleHealthProject 列表的 JSON
    var content: String? = null,

    //检查结果
    var result: String? = null,

    //医生建议
    var remark: String? = null,

    //图片，逗号分隔
    var img: String? = null,

    var username: String? = null,

    var jkb_username: String? = null,

    var idcard: String? = null,
    var sb: String? = null,
    var num: Int = 0,

    @SerializedName("is_new") var isNew: Int = 0,

    //体检状态，非0表示已发送
    var status: Int = 0,
    //签名1
    var sign: String? = null,
    //签名2
    var sign1: String? = null,
    var details: String? = null
) : Parcelable {


    /**
     * The getter never returns the stored field: each read parses content again into new objects,
     * and yields an empty list when content is null or fails to parse. Each returned project gets
     * this item as parent, isSent set when status is not 0, and this item's examTime and
     * mechanism.
     */
    @Transient
    var projects: List<SimpleHealthProject> = emptyList()
        get() {
            val list = content?.let { content ->
                runCatching {
                    JsonUtils.fromJson<List<SimpleHealthProject>>(
                        content,
                        JsonUtils.getListType(SimpleHealthProject::class.java)
                    )
                }.getOrNull()
            } ?: emptyList()
            list.forEach {
                it.parent = this
                it.isSent = status != 0
                it.examTime = examTime
                it.mechanism = mechanism
            }
            return list
        }
        set(value) {
            field = value
            // An empty list stores null rather than "[]", so a later read still gives an empty
            // list.
            content = if (value.isNotEmpty()) value.toJson() else null
        }

    /**
     * Builds copies holding only bid, name and references, so the parent, isSent, examTime and
     * mechanism set by the projects getter are not carried over.
     */
    val simpleProjects: List<SimpleHealthProject>
        get() = this.projects.map { SimpleHealthProject(it.bid, it.name, it.references) }

    @Transient var images: List<String> = emptyList()
        set(value) {
            field = value
            img = value.joinToString(",")
        }

    /**
     * Reads two longs, eleven strings, three ints, then three strings, in the same order as
     * writeToParcel. The transient projects and images fields are not parcelled.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(pid)
        parcel.writeString(examTime)
        parcel.writeString(name)
        parcel.writeString(mechanism)
        parcel.writeString(content)
        parcel.writeString(result)
        parcel.writeString(remark)
        parcel.writeString(img)
        parcel.writeString(username)
        parcel.writeString(jkb_username)
        parcel.writeString(idcard)
        parcel.writeString(sb)
        parcel.writeInt(num)
        parcel.writeInt(isNew)
        parcel.writeInt(status)
        parcel.writeString(sign)
        parcel.writeString(sign1)
        parcel.writeString(details)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator under the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<HealthExamItemV2> {
        override fun createFromParcel(parcel: Parcel): HealthExamItemV2 {
            return HealthExamItemV2(parcel)
        }

        override fun newArray(size: Int): Array<HealthExamItemV2?> {
            return arrayOfNulls(size)
        }
    }
}
