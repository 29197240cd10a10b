/*
 * Gson-mapped health project whose "bzz" entries become pies. content joins each entry's sizeDesc
 * with newlines. equals and hashCode are written out by hand and compare all ten constructor
 * properties.
 */
package com.elrivia.bean.kentity

import com.google.gson.annotations.SerializedName

data class HealthProject(
    val id: Long? = null,
    val title: String? = null,
    val abstract1: String? = null,
    val abstract2: String? = null,
    val pic: String? = null,
    val author: String? = null,
    val price: String? = null,
    val disease: String? = null,
    val dirname: String? = null,
    @SerializedName("bzz")
    val pies: List<Pie>?,
) {

    /**
     * Null when pies is null. An empty list gives an empty string.
     */
    val content: String?
        get() = pies?.joinToString(separator = "\n") { it.sizeDesc }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses an is-check, so a subclass instance can compare equal.
        if (other !is HealthProject) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (abstract1 != other.abstract1) return false
        if (abstract2 != other.abstract2) return false
        if (pic != other.pic) return false
        if (author != other.author) return false
        if (price != other.price) return false
        if (disease != other.disease) return false
        if (dirname != other.dirname) return false
        if (pies != other.pies) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null property adds 0 before the multiply by 31, so a project with every property
        // null hashes to 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (abstract1?.hashCode() ?: 0)
        result = 31 * result + (abstract2?.hashCode() ?: 0)
        result = 31 * result + (pic?.hashCode() ?: 0)
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (disease?.hashCode() ?: 0)
        result = 31 * result + (dirname?.hashCode() ?: 0)
        // Uses List.hashCode, which depends on each element's own hashCode and on element order.
        result = 31 * result + (pies?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HealthProject(id=$id, title=$title, abstract1=$abstract1, abstract2=$abstract2, pic=$pic, author=$author, price=$price, disease=$disease, dirname=$dirname, pies=$pies)"
    }
}
