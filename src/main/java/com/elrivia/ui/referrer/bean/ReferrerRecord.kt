/*
 * Holds one record that Gson fills from JSON, where each @SerializedName maps a server key onto a
 * field, and carries it between Android components as a Parcelable. The Parcel constructor must
 * read values in the same order that writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor. Equality and hashing look only at id.
 */
package com.elrivia.ui.referrer.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReferrerRecord(

    val id: Long,

    @SerializedName(value = "s_id")
    val sendId: Long,//发送人员ID

    val addtime: Long,//学术推广时间

    @SerializedName(value = "pname")
    val targetName: String?,//推广对象名字

    @SerializedName(value = "ptel")
    val targetPhone: String?,//推广对象电话

    @SerializedName(value = "paddress")
    val targetAddress: String?,//推广对象地址

    val type: Int,//类型

    @SerializedName(value = "kh_username")
    val clientUsername: String?,//接收人员的username

    @SerializedName(value = "kh_name")
    val clientRealname: String?,//接收人员真实名字

    @SerializedName(value = "kh_dw")
    val clientUnit: String?,//接收人员的单位

    @SerializedName(value = "ref_username")
    val referrerUsername: String?,//转诊人员的username

    @SerializedName(value = "product_name")
    val productName: String?,//产品名称

    @SerializedName(value = "product_size")
    val productSpef: String?,//产品规格

    @SerializedName(value = "product_model")
    val productModel: String?,//产品型号

    @SerializedName(value = "buy_num")
    val productCount: String?,//购买数量

    @SerializedName(value = "qt")
    val other: String?,//其他

    val state: Int//处理状态

) : Parcelable {

    /**
     * Kept out of Gson because the field is transient, and not written to the parcel, so it is 0
     * again after unparceling.
     */
    @Transient
    var checkState: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReferrerRecord

        // Only id is compared, so two records with id 5 but different state or names are equal,
        // for example in sets or list diffs.
        if (id != other.id) return false

        return true
    }

    /**
     * Uses the same single field as equals, so equal records always share a hash.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * The read order is three longs, three strings, one int, nine strings and one int. Any change
     * here must be mirrored in writeToParcel, or values shift into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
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
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(sendId)
        parcel.writeLong(addtime)
        parcel.writeString(targetName)
        parcel.writeString(targetPhone)
        parcel.writeString(targetAddress)
        parcel.writeInt(type)
        parcel.writeString(clientUsername)
        parcel.writeString(clientRealname)
        parcel.writeString(clientUnit)
        parcel.writeString(referrerUsername)
        parcel.writeString(productName)
        parcel.writeString(productSpef)
        parcel.writeString(productModel)
        parcel.writeString(productCount)
        parcel.writeString(other)
        parcel.writeInt(state)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferrerRecord> {
        override fun createFromParcel(parcel: Parcel): ReferrerRecord {
            return ReferrerRecord(parcel)
        }

        /**
         * Each slot of the returned array starts as null.
         */
        override fun newArray(size: Int): Array<ReferrerRecord?> {
            return arrayOfNulls(size)
        }
    }

}
