/*
 * Converts chat messages to and from two Room row types that are filled and read in the same way.
 * On save, sender and thread name come from MessageHelper and the recipient JID is kept only by
 * name. On load, the JID is rebuilt from that name and the stored type.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.MessageEntity
import com.velsavio.dbprovider.entity.QueryMessageEntity
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.MessageHelper
import com.velsavio.domain.model.Sender
import com.velsavio.domain.model.Type

/**
 * auto survives only as the isOOO flag, which is set by "ooo" alone.
 */
fun messageToEntity(from: Message) = MessageEntity(
    attachmentUid = from.attachmentUid,
    currentUser = from.currentUser,
    file = from.file,
    fileName = from.fileName,
    filePath = from.filePath,
    fileType = from.fileType,
    messageId = from.messageId,
    mimeType = from.mimeType,
    sender = MessageHelper.getSender(from),
    text = from.text,
    threadName = MessageHelper.calculateThreadName(from),
    timestamp = from.timestamp,
    toJid = from.toJid.name,
    type = from.type,
    vers = from.vers,
    isOOO = from.auto == "ooo"
)

/**
 * The third argument is always null. Type.valueOf throws IllegalArgumentException when the stored
 * type names no Type constant.
 */
fun messageFromEntity(from: MessageEntity) = Message(
    from.attachmentUid,
    from.currentUser,
    null,
    from.file,
    from.fileName,
    from.filePath,
    from.fileType,
    from.mimeType,
    from.messageId,
    Sender(from.sender),
    from.text,
    when (from.isOOO) {
        // This reverses isOOO, so an auto value such as "x" saved earlier reads back as "".
        true -> "ooo"
        else -> ""
    },
    from.threadName,
    from.timestamp,
    ImydJid.createJid(from.toJid, Type.valueOf(from.type)),
    from.type,
    from.vers
)

fun messagesToEntities(from: List<Message>) = from.map { messageToEntity(it) }
fun messagesFromEntities(from: List<MessageEntity>) = from.map { messageFromEntity(it) }

/**
 * This matches messageToEntity field for field, so change both together.
 */
fun messageToQueryEntity(from: Message) = QueryMessageEntity(
    attachmentUid = from.attachmentUid,
    currentUser = from.currentUser,
    file = from.file,
    fileName = from.fileName,
    filePath = from.filePath,
    fileType = from.fileType,
    messageId = from.messageId,
    mimeType = from.mimeType,
    sender = MessageHelper.getSender(from),
    text = from.text,
    threadName = MessageHelper.calculateThreadName(from),
    timestamp = from.timestamp,
    toJid = from.toJid.name,
    type = from.type,
    vers = from.vers,
    isOOO = from.auto == "ooo"
)

/**
 * Mirrors messageFromEntity, including the null third argument and the Type.valueOf lookup.
 */
fun messageFromQueryEntity(from: QueryMessageEntity) = Message(
    from.attachmentUid,
    from.currentUser,
    null,
    from.file,
    from.fileName,
    from.filePath,
    from.fileType,
    from.mimeType,
    from.messageId,
    Sender(from.sender),
    from.text,
    when (from.isOOO) {
        true -> "ooo"
        else -> ""
    },
    from.threadName,
    from.timestamp,
    ImydJid.createJid(from.toJid, Type.valueOf(from.type)),
    from.type,
    from.vers
)
