/*
 * Section title row of item type 0. Its transient index is skipped by Gson.
 */
package com.elrivia.ui.selectdisease.bean

import kotlin.jvm.Transient

data class DiseaseHeader(
    val title: String
) : SectionItem {

    @Transient
    var index: Int = 0

    override val itemType: Int get() = 0
}
