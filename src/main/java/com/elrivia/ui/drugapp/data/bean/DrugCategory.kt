/*
 * Carries one drug category as a Parcelable and as a drop-list item whose title is its name. The
 * Parcel constructor reads id, name and username in the order writeToParcel writes them, so a new
 * field has to be added to both in step.
 */
package com.elrivia.ui.drugapp.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.elrivia.ui.drugapp.widget.DropListItem

/**
 * A drug category of the pharmacy (drugstype_list). ALL (id -1) stands for "any category".
 */
data class DrugCategory(
    val id: Long,
    val name: String?,
    val username: String?
) : Parcelable, DropListItem {

    /**
     * Falls back to an empty title when the name is null.
     */
    override val title: CharSequence
        get() = name ?: ""

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(username)
    }

    override fun describeContents(): Int = 0

    companion object {
        val ALL = DrugCategory(-1, "全部分类", null)

        @JvmField
        val CREATOR: Parcelable.Creator<DrugCategory> = object : Parcelable.Creator<DrugCategory> {
            override fun createFromParcel(parcel: Parcel): DrugCategory = DrugCategory(parcel)

            override fun newArray(size: Int): Array<DrugCategory?> = arrayOfNulls(size)
        }
    }
}
