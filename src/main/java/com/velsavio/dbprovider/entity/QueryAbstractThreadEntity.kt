/*
 * Flattens a domain AbstractThread into a mutable holder with a default for every field, so it can
 * be created empty or copied from a thread through fromAbstractThread.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.ThreadType

data class QueryAbstractThreadEntity(
        var lastMessageId: String = "",
        var name: String = "",
        var type: ThreadType = ThreadType.ONE_TO_ONE,
        var unreadCount: Int = 0,
        var naturalName: String = "",
        var hasPatient: Boolean = false
) {
    companion object {
        /**
         * A thread with no last message gives an empty lastMessageId instead of null; the other
         * values are passed by position, so their order must match the constructor.
         */
        fun fromAbstractThread(from: AbstractThread): QueryAbstractThreadEntity {
            return QueryAbstractThreadEntity(
                    from.lastMessage?.messageId ?: "",
                    from.name,
                    from.type,
                    from.unreadCount,
                    from.naturalName,
                    from.hasPatient
            )
        }
    }
}
