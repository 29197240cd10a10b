/*
 * Holds one dealer or client record read from JSON by Gson, with the JSON key "dw" filling unit.
 * It can travel between screens as a Parcelable and appear in a drop list through title. The
 * Parcel constructor reads id, name, tel, unit and type in exactly the order writeToParcel writes
 * them, so the two must change together.
 */
package com.elrivia.ui.drugapp.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.elrivia.ui.drugapp.widget.DropListItem
import com.google.gson.annotations.SerializedName

/**
 * A dealer (type 1) or client (type 2) of the pharmacy (my_dealer_list): name, phone and unit.
 * ALL_DEALER / ALL_CLIENT (id -1) stand for "any" in the filters.
 */
data class DrugAssMember(
    val id: Long,
    val name: String?,
    val tel: String?,
    @SerializedName("dw")
    val unit: String?,
    val type: Int
) : Parcelable, DropListItem {

    /**
     * A null name shows as an empty title.
     */
    override val title: CharSequence
        get() = name ?: ""

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(tel)
        parcel.writeString(unit)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Both sentinels share id -1, so code that tells them apart must also compare type or
         * name.
         */
        val ALL_DEALER = DrugAssMember(-1, "全部经销商", null, null, 1)
        val ALL_CLIENT = DrugAssMember(-1, "全部客户", null, null, 2)

        @JvmField
        val CREATOR: Parcelable.Creator<DrugAssMember> = object : Parcelable.Creator<DrugAssMember> {
            override fun createFromParcel(parcel: Parcel): DrugAssMember = DrugAssMember(parcel)

            override fun newArray(size: Int): Array<DrugAssMember?> = arrayOfNulls(size)
        }
    }
}
