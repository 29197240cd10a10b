/*
 * Drug description mapped with Gson annotations, carrying its stock records and building a display
 * name from the trade name and name.
 */
package com.elrivia.ui.drugapp.data.bean

import com.google.gson.annotations.SerializedName

data class DrugInfo(
    // id
    val id: Long,
    // 名称
    val name: String?,
    // 商品名
    @SerializedName("sname")
    val tradeName: String?,
    // 图片
    val pic: String?,
    val approval: String?,
    @SerializedName("a")
    val records: List<DrugStockRecord>
) {
    fun getNameDesc(): String {
        // A null or blank trade name gives only the name, e.g. "B", while trade name "A" with name
        // "B" gives "A B".
        return if (tradeName.isNullOrBlank()) {
            name ?: ""
        } else {
            "${tradeName} ${name ?: ""}"
        }
    }

}
