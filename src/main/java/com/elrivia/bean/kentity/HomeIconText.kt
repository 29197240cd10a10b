/*
 * An icon entry with image and two titles that sorts by ascending id.
 */
package com.elrivia.bean.kentity

import java.io.Serializable

data class HomeIconText(val id: Int, val image: String, val title: String, val title2: String) : Serializable,
        Comparable<HomeIconText> {
    override fun compareTo(other: HomeIconText): Int = id.compareTo(other.id)
}
