/*
 * Mutable thread summary whose fields all have defaults, so a no-argument instance can be built;
 * only hospId is read-only and nullable.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.ThreadType

data class AbstractThreadEntity(
    var lastMessageId: String = "",
    var name: String = "",
    var type: ThreadType = ThreadType.ONE_TO_ONE,
    var unreadCount: Int = 0,
    var naturalName: String = "",
    var hasPatient: Boolean = false,
    val hospId: Int? = null
)
