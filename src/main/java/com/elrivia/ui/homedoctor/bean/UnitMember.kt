/*
 * Holds one unit member's profile as read from JSON under Gson field names, and turns the raw
 * fields into display text: a summary line separated by two spaces, label-highlighted working,
 * constitution and health lines, and a parsed disease list. The health field holds either plain
 * text or a JSON array of DiseaseTarget, so the health description and the disease list both parse
 * it again on each read rather than caching it. The class is Parcelable by hand, so the Parcel
 * constructor and writeToParcel must handle the same fields in the same order. Equality and
 * hashing use only id and username.
 */
package com.elrivia.ui.homedoctor.bean

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.isJsonArray
import com.elrivia.base.better.kotlin.helper.notNullOrBlank
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.TimeUtils
import com.google.gson.annotations.SerializedName

data class UnitMember(
    val id: Long = 0,
    @SerializedName("name")
    val realname: String?,
    val idcard: String?,
    val sex: String?,
    val birthday: String?,
    @SerializedName("gravida")
    val maternalStatus: Int = -1,
    @SerializedName("marriage")
    val maritalStatus: Int = 0,
    @SerializedName("birth")
    val fertilityStatus: String?,
    @SerializedName("blood_type")
    val bloodType: String?,
    @SerializedName("constitution")
    val physical: String?,
    @SerializedName("work")
    val workingStatus: String?,
    // 健康状况: plain text, or a JSON array of DiseaseTarget
    @SerializedName("health")
    val healthStatus: String?,
    @SerializedName("health_id")
    val diseaseId: String? = null,
    val head: String? = null,
    val qq: String? = null,
    val mobile: String? = null,
    //环信id
    @SerializedName("hx")
    val memberEaseMobAccount: String? = null,
    @SerializedName("jkb_username")
    val memberUserName: String? = null,
    val username: String? = null
) : Parcelable {

    // not serialized
    @Transient
    var selectedDiseases: List<DiseaseTarget>? = null

    /**
     * Appends only the parts that are present. For sex 男, maritalStatus 1, fertility 已育 and blood
     * type A, the trace gives 男  <age>  已婚(已育)  A血. A maritalStatus of 0 leaves out the marital
     * text entirely.
     */
    val baseInfo: String?
        get() {
            val builder = StringBuilder()
            if (!sex.isNullOrBlank()) {
                builder.append(sex).append("  ")
            }
            if (!birthday.isNullOrBlank()) {
                builder.append(TimeUtils.getAgeDescription(birthday))
                    .append("  ")
            }
            if (maritalStatus != 0) {
                builder.append(opt(maritalStatus == 1, "已婚", "未婚"))
            }
            // Fertility is shown only next to a known marital status; in both branches the two
            // spaces before the next part are appended here.
            if (maritalStatus != 0 && !fertilityStatus.isNullOrBlank()) {
                builder.append("(" + fertilityStatus + ")").append("  ")
            } else {
                builder.append("  ")
            }
            if (!bloodType.isNullOrBlank()) {
                // The value 未知 gets its own wording instead of turning into 未知血.
                builder.append(if (bloodType == "未知") "未知血型" else "${bloodType}血")
            }
            if (!physical.isNullOrBlank()) {
                builder.append("  ").append(physical)
            }
            if (!workingStatus.isNullOrBlank()) {
                builder.append("  ").append(workingStatus)
            }
            return builder.toString()
        }
    /**
     * The highlight range 0..5 covers exactly the five-character label 工作状况：, so it must change if
     * the label changes.
     */
    val workingStatusDesc: CharSequence?
        get() = (
            "工作状况：" + notNullOrBlank(workingStatus, "未知")).highlight(0, 5,
            Color.parseColor("#00b192")
        )
    /**
     * Range 0..3 matches the three-character label 体质：.
     */
    val physicalDesc: CharSequence?
        get() = (
            "体质：" + notNullOrBlank(physical, "未知")).highlight(0, 3,
            Color.parseColor("#00b192")
        )
    val healthStatusDesc: CharSequence?
        get() {
            // A JSON array is parsed into DiseaseTarget items whose descriptions are joined with
            // 、; a parse that throws becomes null and falls back to 未知.
            val desc: String = if (healthStatus != null && healthStatus!!.isJsonArray()) {
                notNullOrBlank(
                    healthStatus?.let {
                        runCatching {
                            JsonUtils.fromJson<List<DiseaseTarget>>(
                                it, JsonUtils.getListType(DiseaseTarget::class.java)
                            )
                        }.getOrNull()
                    }?.joinToString(
                        "、"
                    ) { it.getDesc() }, "未知"
                )
            } else if (healthStatus == "健康" || healthStatus?.contains("亚健康") == true) {
                // Plain text is shown only when it equals 健康 or contains 亚健康; any other text, and
                // null, show 未知.
                healthStatus!!
            } else {
                "未知"
            }
            return ("健康状况：" + desc).highlight(
                0, 5,
                Color.parseColor("#00b192")
            )


        }

    /**
     * Parses healthStatus on every read without first checking that it is an array; a null field,
     * or any exception thrown while parsing (for plain text such as 健康), yields null.
     */
    val diseases: List<DiseaseTarget>?
        get() = healthStatus?.let {
            runCatching {
                JsonUtils.fromJson<List<DiseaseTarget>>(
                    it, JsonUtils.getListType(DiseaseTarget::class.java)
                )
            }.getOrNull()
        }


    /**
     * Values are read in exactly the order writeToParcel writes them. selectedDiseases is not
     * carried, so it is null on the rebuilt copy.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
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
        parcel.readString()
    ) {

    }

    /**
     * A new field needs its write here and its read at the same position in the Parcel
     * constructor, or every later value is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(realname)
        parcel.writeString(idcard)
        parcel.writeString(sex)
        parcel.writeString(birthday)
        parcel.writeInt(maternalStatus)
        parcel.writeInt(maritalStatus)
        parcel.writeString(fertilityStatus)
        parcel.writeString(bloodType)
        parcel.writeString(physical)
        parcel.writeString(workingStatus)
        parcel.writeString(healthStatus)
        parcel.writeString(diseaseId)
        parcel.writeString(head)
        parcel.writeString(qq)
        parcel.writeString(mobile)
        parcel.writeString(memberEaseMobAccount)
        parcel.writeString(memberUserName)
        parcel.writeString(username)
    }

    /**
     * Returns 0 because no special contents such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two members are equal when id and username agree, even if their names, health or other
     * fields differ; this replaces the data-class equality that compares every constructor field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UnitMember

        if (id != other.id) return false
        if (username != other.username) return false

        return true
    }

    /**
     * Hashes the same two fields as equals, so equal members give equal hashes; a null username
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (username?.hashCode() ?: 0)
        return result
    }


    /**
     * Android looks up this CREATOR field to rebuild a UnitMember from a Parcel; newArray returns
     * a null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<UnitMember> {
        override fun createFromParcel(parcel: Parcel): UnitMember {
            return UnitMember(parcel)
        }

        override fun newArray(size: Int): Array<UnitMember?> {
            return arrayOfNulls(size)
        }
    }

}
