/*
 * Holds the display data for one inbox row in a mutable data class; every property has a default,
 * so an empty instance can be built and filled in afterwards.
 */
package com.velsavio.domain.model

import com.velsavio.domain.model.contacts.UserType
import java.util.Date

data class InboxItem(
    var displayName: String = "",
    var text: String? = null,
    var startMsgId: String = "",
    var threadType: ThreadType = ThreadType.ONE_TO_ONE,
    var hasPatient: Boolean = false,
    var threadName: String = "",
    var date: Date? = null,
    var unreadCount:Int = 0,
    var uri:String = "",
    var username: String? = null,
    var userType: UserType? = null,
    var leftProperty: String? = null,
    var rightProperty: String? = null
)
