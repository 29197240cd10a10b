/*
 * Holds one stock entry that Gson reads from server field names and that is passed between Android
 * components as a Parcelable. The secondary constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR hands each parcel to that constructor. getTotalPrice
 * derives a value from the price string and the count.
 */
package com.elrivia.ui.drugapp.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.elrivia.utils.byme.BigDecimalUtils
import com.elrivia.utils.byme.StringUtils
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class DrugStock(
    val id: Long,
    @SerializedName("did")
    val drugId: Long,
    @SerializedName("iprice")
    val price: String?,
    @SerializedName("in_num")
    val count: Int,
    @SerializedName("s_num")
    val countS: Int,
    @SerializedName("batch_num")
    val batchNumber: String?,
    val endtime: String?,
    val addtime: String?,
    @SerializedName("jxs")
    val dealer: String?,
    @SerializedName("is_pay")
    val isPay: Int,
    val remark: String?,
    @SerializedName("drugs")
    val drug: Drug?,
    @SerializedName("jxsinfo")
    val dealerInfo: DrugAssMember?
) : Parcelable {

    /**
     * Not in the primary constructor, so it is never parceled and is left out of the generated
     * equals, hashCode, copy and toString. After a parcel round trip it is back to 0.
     */
    var selectCount: Int = 0

    /**
     * Each read must match the type and position of its write in writeToParcel. Swapping two lines
     * shifts every later field. Nested objects are read with their own class loader.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readParcelable(Drug::class.java.classLoader),
            parcel.readParcelable(DrugAssMember::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(drugId)
        parcel.writeString(price)
        parcel.writeInt(count)
        parcel.writeInt(countS)
        parcel.writeString(batchNumber)
        parcel.writeString(endtime)
        parcel.writeString(addtime)
        parcel.writeString(dealer)
        parcel.writeInt(isPay)
        parcel.writeString(remark)
        parcel.writeParcelable(drug, flags)
        parcel.writeParcelable(dealerInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Uses count (in_num), not countS. The price is first parsed from its string form with
     * StringUtils.parseDouble, and the two values are then passed to BigDecimalUtils.mul.
     */
    fun getTotalPrice(): Double{
        return BigDecimalUtils.mul(StringUtils.parseDouble(price), count.toDouble())
    }

    companion object {
        /**
         * Makes CREATOR a static field so the Android framework can find it when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DrugStock> = object : Parcelable.Creator<DrugStock> {
            override fun createFromParcel(parcel: Parcel): DrugStock {
                return DrugStock(parcel)
            }

            override fun newArray(size: Int): Array<DrugStock?> {
                return arrayOfNulls(size)
            }
        }
    }
}
