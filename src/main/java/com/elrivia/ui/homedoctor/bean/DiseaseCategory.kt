/*
 * Models one node of a disease category tree that Gson fills from the dirname, son and orderid
 * keys and that Android can pass as a Parcelable. The parcel constructor reads fields in the same
 * order writeToParcel writes them, and rebuilds children recursively through CREATOR. isChecked
 * and parent are transient, so neither Gson nor the parcel carries them. check marks a target up
 * to two levels below this node along with the ancestors it passes.
 */
package com.elrivia.ui.homedoctor.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Description: 患者病种分类管理
 */
data class DiseaseCategory(
    val id: Long,

    @SerializedName("dirname")
    val title: String?,

    val pid: Long = 0,

    @SerializedName("son")
    val subClasses: List<DiseaseCategory>? = null,

    @SerializedName("orderid")
    val orderId: Int = 0,
) : Parcelable {
    /**
     * A copy rebuilt from a parcel starts with this false.
     */
    @Transient
    var isChecked: Boolean = false

    /**
     * While parent is null, the grandchild branch of check cannot match.
     */
    @Transient
    var parent: DiseaseCategory? = null

    /**
     * 在Parcelable创建的时候调用
     * 此方法传递过来的参数parcel是Parcelable.writeToParcel里面所写的内容
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.createTypedArrayList(CREATOR),
        parcel.readInt()
    )

    // 在本分类、其子分类或孙分类中查找目标并设置选中状态，找到时返回true
    fun check(target: DiseaseCategory, isChecked: Boolean): Boolean {
        return when {
            target == this -> {
                //根目录
                this.isChecked = isChecked
                true
            }
            // The target is a direct child when its pid equals this id. This node is marked even
            // if no child in subClasses equals the target.
            target.pid == id -> {
                //子目录
                this.isChecked = isChecked
                subClasses?.find {
                    it == target
                }?.apply {
                    this.isChecked = isChecked
                }
                true
            }
            // For example, if this id is 1 and a child has id 5 with pid 1, then a target whose
            // parent is that child matches here.
            target.parent?.pid == id -> {
                subClasses?.find { item ->
                    val find = item.subClasses?.find {
                        //找到目标
                        it == target
                    }
                    if (find != null) {
                        item.isChecked = isChecked
                        find.isChecked = isChecked
                        // This non-local return leaves check itself, so the search stops at the
                        // first grandchild found.
                        return true
                    }
                    return@find false
                }
                // Reached when no grandchild matched, yet the result is still true.
                true
            }
            else -> false
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DiseaseCategory

        // Only id, pid and title count, so nodes with different children or orderId are equal;
        // hashCode uses the same three fields.
        if (id != other.id) return false
        if (pid != other.pid) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + pid.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    /**
     * 这里的writeToParcel方法主要是将类中的属性写进Parcel中保存，其中第一个参数parcel类似一个容器，作用就是存放这些数据。
     * 有了writeToParcel来负责写，那么肯定有方法负责读啦，就是这里的CREATOR。
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order id, title, pid, subClasses, orderId must match the parcel constructor.
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeLong(pid)
        parcel.writeTypedList(subClasses)
        parcel.writeInt(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DiseaseCategory(id=$id, title=$title, pid=$pid, subClasses=$subClasses, orderId=$orderId)"
    }

    companion object {
        /**
         * 其他
         */
        const val OTHER = 10674L

        /**
         * 职业病
         */
        const val OCCUPATIONAL = 10628L

        /**
         * 自定义疾病 id=-1
         */
        const val PRIVATE = -1L

        /**
         * 重要病人
         */
        const val IMPORTANT = 10163L

        /**
         * JvmField exposes CREATOR as the static field Android looks up to unparcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DiseaseCategory> = object : Parcelable.Creator<DiseaseCategory> {
            override fun createFromParcel(parcel: Parcel): DiseaseCategory {
                return DiseaseCategory(parcel)
            }

            override fun newArray(size: Int): Array<DiseaseCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
