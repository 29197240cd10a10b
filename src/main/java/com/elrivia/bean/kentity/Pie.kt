package com.elrivia.bean.kentity

import android.os.Parcel
import android.os.Parcelable

/**
 * One reference range of a health-exam project: pie or size is the range text ("3.5～5.5"),
 * title the group it applies to ("成人男"), unit its unit; result, second and color carry what was
 * measured for it.
 */
data class Pie(
    val id: Long = 0,
    var pie: String? = null,
    val title: String? = null,
    var explain: String? = null,
    var second: String? = null,
    var size: String? = null,
    val unit: String? = null,
    var color: String? = null,
    var result: String? = null
) : Parcelable {

    /**
     * The range as shown: title, range and unit, e.g. "成人男 3.5～5.5mmol/L".
     */
    val sizeDesc: String
        get() = listOfNotNull(title?.takeIf { it.isNotBlank() }, (size ?: pie).orEmpty() + unit.orEmpty())
            .joinToString(" ")

    /**
     * The measured result as shown, with its unit: "6.1mmol/L".
     */
    val resultDesc: String
        get() = result.orEmpty() + unit.orEmpty()

    /**
     * The level picked for the result, read from its colour: 2 above the range, 1 below it, 0
     * normal.
     */
    val healthType: Int
        get() = when (color?.uppercase()) {
            COLOR_HIGH -> 2
            COLOR_LOW -> 1
            else -> 0
        }

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(pie)
        parcel.writeString(title)
        parcel.writeString(explain)
        parcel.writeString(second)
        parcel.writeString(size)
        parcel.writeString(unit)
        parcel.writeString(color)
        parcel.writeString(result)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Pie> {
        /**
         * The colours of the result levels (pop_health_exam_result_level): normal, high, low.
         */
        const val COLOR_NORMAL = "#00B192"
        const val COLOR_HIGH = "#F5222D"
        const val COLOR_LOW = "#1890FF"

        override fun createFromParcel(parcel: Parcel): Pie = Pie(parcel)

        override fun newArray(size: Int): Array<Pie?> = arrayOfNulls(size)
    }
}
