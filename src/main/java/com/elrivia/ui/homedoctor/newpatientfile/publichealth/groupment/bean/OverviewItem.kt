/*
 * Holds one table row of male, female and total counts and percentages and turns each into display
 * text; -1, the default for every number, marks a value as absent, and it shows as an em dash.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.bean

import com.elrivia.base.better.kotlin.helper.scale
import com.elrivia.base.better.kotlin.helper.toPlainString

data class OverviewItem(
        val title: String,
        val manCount: Int = -1,
        val manPercent: Float = -1f,
        val womenCount: Int = -1,
        val womenPercent: Float = -1f,
        val totalCount: Int = -1,
        val totalPercent: Float = -1f
){
    val manCountText: CharSequence
        get() = if(manCount == -1) "\u2014" else "$manCount"

    /**
     * Percent fields hold fractions: 0.25f is multiplied to 25, formatted by scale(2) and
     * toPlainString, and gets a percent sign appended.
     */
    val manPercentText: CharSequence
        get() = if(manPercent == -1f) "\u2014" else "${(manPercent * 100).scale(2).toPlainString()}%"

    val womenCountText: CharSequence
        get() = if(womenCount == -1) "\u2014" else "$womenCount"

    val womenPercentText: CharSequence
        get() = if(womenPercent == -1f) "\u2014" else "${(womenPercent * 100).scale(2).toPlainString()}%"

    val totalCountText: CharSequence
        get() = if(totalCount == -1) "\u2014" else "$totalCount"

    val totalPercentText: CharSequence
        get() = if(totalPercent == -1f) "\u2014" else "${(totalPercent * 100).scale(2).toPlainString()}%"
}
