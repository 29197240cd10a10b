/*
 * A category record whose pid defaults to 0 and name to null.
 */
package com.elrivia.bean.kentity

data class JBTypeCategory(val id: Long, val pid: Long? = 0, val name: String? = null)
