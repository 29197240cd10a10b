/*
 * Holds one deprecated, Gson-mapped exam table: a named item with optional reference ranges, child
 * exam items and a display type for a multi-type list. filterBy must run before referenceDescribe
 * is read, since the transient references list starts empty and only filterBy or the Parcel
 * constructor fills it. Parceling carries only id, bid, name, reference, pies and references, in a
 * fixed order that the Parcel constructor reads back the same way. Equality and hashing use id
 * alone.
 */
package com.elrivia.bean.kentity

import android.os.Parcel
import android.os.Parcelable
import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.bean.HealthManageContent
import com.elrivia.utils.TimeUtils
import com.google.gson.annotations.SerializedName
import dao.RecordFileBean

/**
 * The Transient fields below are skipped by Gson and are rebuilt by filterBy or by the Parcel
 * constructor.
 */
@Deprecated("do not use", ReplaceWith("HealthExamTableV2"))
data class HealthExamTable(
    val id: Long,
    val bid: Long,
    @SerializedName("pname")
    val name: String,
    val reference: String? = null,
    @SerializedName("bzz")
    private val pies: List<Pie>? = null,
    @SerializedName("keyitem")
    val children: List<HealthExamItem>? = null,
    val jkb_username: String? = null,
    val jkb_idcard: String? = null,
    val jkb_aid: String? = null,
    var itemType: Int = 0
) : MultipleItem, Parcelable {

    @Transient
    var references: List<Pie> = emptyList()

    @Transient
    var healthManageContent: HealthManageContent? = null

    @Transient
    var isExpand: Boolean = false

    val childCount: Int
        get() = children?.size ?: 0

    /**
     * Empty string until references is filled.
     */
    val referenceDescribe: String
        get() = references.joinToString(separator = " / ") { it.sizeDesc }

    constructor() : this(0)

    constructor(itemType: Int) : this(0, 0, "", null, null, null, null, null, null, itemType)

    /**
     * Reads values in the exact order writeToParcel writes them. Children, the jkb fields and
     * itemType are not parcelled, so they come back as null and 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.createTypedArrayList(Pie.CREATOR),
        null, null, null, null, 0
    ) {
        // Read after the primary constructor runs, matching the last writeTypedList call.
        references = parcel.createTypedArrayList(Pie.CREATOR)!!
    }

    /**
     * Rebuilds references from scratch on each call, so calling it again with a different record
     * does not stack filters.
     */
    fun filterBy(recordFile: RecordFileBean?) {

        // Without pies, the reference text becomes a single entry with no title.
        references = if (pies.isNullOrEmpty()) {
            mutableListOf(Pie(0, reference, null))
        } else {
            pies.toMutableList()
        }

        // A single range, whether the fallback or a one-item pies list, is always kept unfiltered.
        if (recordFile == null || references.size == 1) {
            return
        }

        val attrs = TimeUtils.getAges(recordFile.birthday)
        val lifeDays = TimeUtils.getDaysSinceBirth(recordFile.birth)

        // Ages 60 and over are both adult and old-age, so either kind of title matches them.
        val isBaby = lifeDays <= 30
        val isChild = lifeDays > 30 && attrs < 14
        val isAdult = attrs >= 14
        val isOldAge = attrs >= 60

        (references as MutableList<Pie>).removeAll { pie ->
            if (null == pie.title) {
                // Untitled ranges are always kept.
                return@removeAll false
            }

            when {
                // Branch order matters because the combined sex-and-age checks run before the
                // plain age checks. Example: for a 40-year-old with sex "女", titles "成人男" and
                // "老年女" are removed and "成人女" is kept.
                pie.title.contains("新生儿") -> !isBaby
                pie.title.contains("儿童") -> !isChild
                pie.title.contains("成人") && pie.title.contains("男") -> recordFile.sex != "男" || !isAdult
                pie.title.contains("成人") && pie.title.contains("女") -> recordFile.sex != "女" || !isAdult
                pie.title.contains("老年") && pie.title.contains("男") -> recordFile.sex != "男" || !isOldAge
                pie.title.contains("老年") && pie.title.contains("女") -> recordFile.sex != "女" || !isOldAge
                pie.title.contains("成人") -> !isAdult
                pie.title.contains("老年") -> !isOldAge
                // A sex-only title is dropped for babies and children of either sex.
                pie.title.contains("男") -> recordFile.sex != "男" || isBaby || isChild
                pie.title.contains("女") -> recordFile.sex != "女" || isBaby || isChild
                else -> false
            }
        }
    }

    override val type: Int
        get() = itemType

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(bid)
        parcel.writeString(name)
        parcel.writeString(reference)
        // Must stay in step with the read order in the Parcel constructor.
        parcel.writeTypedList(pies)
        parcel.writeTypedList(references)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two tables with the same id are equal even if their names or ranges differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HealthExamTable

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "HealthExamTable(id=$id, bid=$bid, name=$name, reference=$reference, pies=$pies, children=$children, jkb_username=$jkb_username, jkb_idcard=$jkb_idcard, jkb_aid=$jkb_aid, itemType=$itemType)"
    }


    companion object CREATOR : Parcelable.Creator<HealthExamTable> {
        override fun createFromParcel(parcel: Parcel): HealthExamTable {
            return HealthExamTable(parcel)
        }

        override fun newArray(size: Int): Array<HealthExamTable?> {
            return arrayOfNulls(size)
        }
    }
}
