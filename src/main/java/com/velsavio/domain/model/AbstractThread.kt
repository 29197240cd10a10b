/*
 * Mutable summary of a conversation; every field has a default, and all fields except hospId can
 * be reassigned.
 */
package com.velsavio.domain.model

data class AbstractThread(
    var lastMessage: Message? = null,
    var name: String = "",
    var type: ThreadType = ThreadType.ONE_TO_ONE,
    var unreadCount: Int = 0,
    var naturalName: String = "",
    var users: List<Contact>? = null,
    var hasPatient: Boolean = false,
    val hospId: Int? =null
)
