/*
 * Gson-mapped disease category offered in a single-choice list, where dname is the option's label.
 */
package com.elrivia.ui.selectdisease.bean

import com.elrivia.view.adapter.SingleChoiceItem
import com.google.gson.annotations.SerializedName

data class DiseaseCategory(
    val id: Long,
    val dname: String,
    val orderid: Int,
    @SerializedName("pt")
    val showType: Int,
) : SingleChoiceItem {

    override val text: CharSequence get() = dname
}
