/*
 * Mutable data class storing one message record; equality and copy cover all sixteen properties.
 */
package com.velsavio.dbprovider.entity

import java.util.Date

/**
 * All parameters default, so a no-argument constructor exists; timestamp defaults to the epoch.
 */
data class MessageEntity(
    var attachmentUid: String = "",
    var currentUser: Boolean = false,
    var file: Boolean =false,
    var fileName: String = "",
    var filePath: String = "",
    var fileType: String = "",
    var messageId: String = "",
    var mimeType: String = "",
    var sender: String = "",
    var text: String = "",
    var isOOO: Boolean = false,
    var threadName: String = "",
    var timestamp: Date = Date(0),
    var toJid: String = "",
    var type: String="",
    var vers:Int = 0
)
