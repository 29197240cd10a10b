package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.ThreadType

import java.util.Date

/**
 * This class contains information about InboxItem.
 *
 * @param msg_vers Message version
 * @param msg_isFile Is file attached
 * @param msg_fileType Attached file type
 * @param contact_uri Uri link to contact picture
 */
data class InboxItemEntity(
    val thread_name: String,
    val thread_type: ThreadType,
    val thread_unreadCount: Int,
    val thread_displayName: String,
    val thread_hasPatient: Boolean,
    val msg_id: String,
    val msg_text: String,
    val msg_vers: Int,
    val msg_isFile: Boolean,
    val msg_fileType: String,
    val msg_timestamp: Date,
    val contact_username: String? = null,
    val contact_uri: String = ""
)
