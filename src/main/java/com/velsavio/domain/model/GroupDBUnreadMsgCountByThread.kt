package com.velsavio.domain.model

/** Unread messages counted per thread. */
data class GroupDBUnreadMsgCountByThread(
    var unreadCountByThread: Int = 0,
    var name: String = ""
)
