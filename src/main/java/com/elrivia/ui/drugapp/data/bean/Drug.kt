/*
 * Maps the server's drug JSON through Gson, with @SerializedName turning keys such as sname, rk
 * and ck into readable property names. The class is Parcelable so it can be passed in intents, but
 * the parcel carries only the 19 scalar and string fields. After unparcelling, a Drug has
 * stockRecords and deliveryRecords set to null.
 */
package com.elrivia.ui.drugapp.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A drug of the pharmacy as jkb.php keeps it (add_drugs, my_drugs_list): label data, retail price
 * and warning lines. The detail (action "drugs") also carries its stock entries and deliveries and
 * the counts on hand and entered in all; those are not parcelled.
 */
data class Drug(
    val id: Long,
    val name: String?,
    @SerializedName("sname")
    val tradeName: String?,
    val pic: String?,
    val approval: String?,
    @SerializedName("barcord")
    val barcode: String?,
    val dosage: String?,
    val size: String?,
    val manufacture: String?,
    val usages: String?,
    val indication: String?,
    @SerializedName("type_name")
    val categoryName: String?,
    @SerializedName("type_id")
    val categoryId: Long,
    val price: String?,
    @SerializedName("v_warning")
    val validityWarning: String?,
    @SerializedName("i_warning")
    val stockWarning: String?,
    val remark: String?,
    @SerializedName("stock")
    val stockCount: Int = 0,
    @SerializedName("total")
    val totalCount: Int = 0,
    @SerializedName("rk")
    val stockRecords: List<DrugStockRecord>? = null,
    @SerializedName("ck")
    val deliveryRecords: List<DrugDeliveryRecord>? = null
) : Parcelable {

    /**
     * Trade name and name, or the name alone when there is no trade name.
     */
    val nameDesc: String
        get() = if (tradeName.isNullOrBlank()) name ?: "" else "$tradeName ${name ?: ""}"

    /**
     * Reads in exactly the order writeToParcel writes, 19 values; the two lists are left to their
     * null defaults. Any field added on one side must be added at the same position on the other.
     */
    constructor(parcel: Parcel) : this(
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
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * The string fields may be null, and writeString and readString carry null through unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(tradeName)
        parcel.writeString(pic)
        parcel.writeString(approval)
        parcel.writeString(barcode)
        parcel.writeString(dosage)
        parcel.writeString(size)
        parcel.writeString(manufacture)
        parcel.writeString(usages)
        parcel.writeString(indication)
        parcel.writeString(categoryName)
        parcel.writeLong(categoryId)
        parcel.writeString(price)
        parcel.writeString(validityWarning)
        parcel.writeString(stockWarning)
        parcel.writeString(remark)
        parcel.writeInt(stockCount)
        parcel.writeInt(totalCount)
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Drug> = object : Parcelable.Creator<Drug> {
            override fun createFromParcel(parcel: Parcel): Drug = Drug(parcel)

            // Used when a Drug array is unparcelled; its slots start null and are filled by
            // createFromParcel.
            override fun newArray(size: Int): Array<Drug?> = arrayOfNulls(size)
        }
    }
}
