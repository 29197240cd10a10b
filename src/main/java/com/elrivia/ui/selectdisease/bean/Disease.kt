/*
 * Gson-mapped disease record, shown as a section row with item type 1, below a DiseaseHeader of
 * type 0.
 */
package com.elrivia.ui.selectdisease.bean

import com.google.gson.annotations.SerializedName

import kotlin.jvm.Transient

data class Disease(
    val id: Long,
    val pid: Long,
    val name: String,
    val type: String?,
    val px: Int,
    @SerializedName("is_cj")
    val isCommon: String?,
    @SerializedName("dname")
    var pname: String?,
    @SerializedName("pt")
    val showType: Int,
) : SectionItem {

    /**
     * Transient, so Gson neither reads nor writes it. It stays null until code sets it.
     */
    @Transient var header: DiseaseHeader? = null

    override val itemType: Int get() = 1
}
