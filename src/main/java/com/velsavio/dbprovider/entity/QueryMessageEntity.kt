/*
 * Holds the fields of one message, each with a default, so an instance can be created without
 * arguments; timestamp defaults to the epoch, Date(0).
 */
package com.velsavio.dbprovider.entity

import java.util.Date

/**
 * Every field except isOOO is var and can be reassigned after construction.
 */
data class QueryMessageEntity(
        var attachmentUid: String = "",
        var currentUser: Boolean = false,
        var file: Boolean = false,
        var fileName: String = "",
        var filePath: String = "",
        var fileType: String = "",
        var messageId: String = "",
        var mimeType: String = "",
        var sender: String = "",
        var text: String = "",
        val isOOO: Boolean = false,
        var threadName: String = "",
        var timestamp: Date = Date(0),
        var toJid: String = "",
        var type: String = "",
        var vers: Int = 0
)
