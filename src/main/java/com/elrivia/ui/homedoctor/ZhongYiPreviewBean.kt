/*
 * Holds one preview row (a label, its text and a nullable flag that controls whether the edit link
 * shows) and implements Parcelable so the row list can travel in an Intent extra.
 */
package com.elrivia.ui.homedoctor

import android.os.Parcel
import android.os.Parcelable

data class ZhongYiPreviewBean(var name: String? = null, var title: String? = null, var isjiajian: Boolean? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeValue(isjiajian)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZhongYiPreviewBean> {
        override fun createFromParcel(parcel: Parcel): ZhongYiPreviewBean {
            return ZhongYiPreviewBean(parcel)
        }

        override fun newArray(size: Int): Array<ZhongYiPreviewBean?> {
            return arrayOfNulls(size)
        }
    }
}
