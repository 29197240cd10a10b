/*
 * Pairs a file URL string with a Boolean flag; both fields are mutable.
 */
package com.elrivia.bean

data class QianMingBean(
    var fileUrl: String,
    var b: Boolean
)
