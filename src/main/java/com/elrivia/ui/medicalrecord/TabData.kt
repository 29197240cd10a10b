/*
 * Holds one tab's id, status, type, new flag and title, read from JSON where the new flag arrives
 * under the key is_new, and passed between Android components as a Parcelable.
 */
package com.elrivia.ui.medicalrecord

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TabData( val id: Long, val status: Int, val type: Int, @SerializedName("is_new")
var isNew: Int, var title: String?) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
parcel.readInt(),
parcel.readInt(),
parcel.readInt(),
parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeInt(isNew)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabData> {
        override fun createFromParcel(parcel: Parcel): TabData {
            return TabData(parcel)
        }

        override fun newArray(size: Int): Array<TabData?> {
            return arrayOfNulls(size)
        }
    }
}
