/*
 * Holds one broadcast attachment; only thumbnail may be null, which happens when the payload omits
 * it.
 */
package com.velsavio.domain.model

data class BroadcastMessageAttachment(
    val thumbnail: String?,
    val filePath: String,
    val fileName: String,
    val mime: String
) {
}
