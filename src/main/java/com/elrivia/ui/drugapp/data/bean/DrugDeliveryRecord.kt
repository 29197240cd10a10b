/*
 * Holds one outbound (delivery) record as parsed by Gson. The @SerializedName annotations map the
 * short JSON keys onto readable property names, and the record carries nested batch lines and
 * dealer info. It shows up in typed lists through TypedDrugItem, whose type comes from the mutable
 * itemType field. nameDesc builds the display name from tradeName and name.
 */
package com.elrivia.ui.drugapp.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 出库记录
 */
data class DrugDeliveryRecord(
        val id: Long,
        val pid: Long,
        @SerializedName("did")
        val drugId: Long,
        @SerializedName("p_num")
        val batchNumber: String,    //批次
        @SerializedName("o_num")
        val count: Int,
        @SerializedName("oprice")
        val price: String?,
        val name: String?,
        val pic: String?,    //图片
        val approval: String?,          //批准文号
        @SerializedName("barcord")
        val barcode: String?,           //条形码
        @SerializedName("sname")
        val tradeName: String?,         //商品名
        val dosage: String?,            //剂型
        val size: String?,              //规格
        val manufacture: String?,       //生产厂家
        val usages: String?,            //用法用量
        val indication: String?,        //适应症
        @SerializedName("type_name")
        val categoryName: String?,
        @SerializedName("type_id")
        val categoryId: Long,
        val remark: String?,
        val addtime: String?,
        val endtime: String?,
        val isPay: Int,
        @SerializedName("scph")
        val batches: List<Batch>?,          //批次信息
        @SerializedName("jxs")
        val dealerInfo: DrugAssMember?      //经销商
) : TypedDrugItem {

    //获取商品名称
    val nameDesc: String
        get() = if (tradeName.isNullOrBlank()) {
            // With a null or blank trade name, falls back to name, or to an empty string when name
            // is null too; for example tradeName "A" with null name gives "A " with a trailing
            // space.
            name ?: ""
        } else {
            "$tradeName ${name ?: ""}"
        }

    /**
     * Gson skips transient fields, so this value is never read from or written to JSON.
     */
    @Transient
    var itemType = 1

    /**
     * Returns whatever itemType holds at call time, so reassigning itemType changes how this row
     * is typed.
     */
    override val type: Int get() {
        return itemType
    }

    data class Batch(
            @SerializedName("p_num")
            val batchNumber: String,    //批次号
            @SerializedName("o_num")
            val count: Int    //数量
    )

}
