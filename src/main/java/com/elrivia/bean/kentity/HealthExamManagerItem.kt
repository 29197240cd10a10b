/*
 * Wraps a possibly null HealthExamTable as a list item of fixed type 3, exposing the table as its
 * original value.
 */
package com.elrivia.bean.kentity

import com.elrivia.base.better.kotlin.adapter.MultiplyItem

data class HealthExamManagerItem(
    val target: HealthExamTable?
) : MultiplyItem {
    override val original: Any?
        get() = target
    override val type: Int
        get() = 3
}
