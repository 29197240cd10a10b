/*
 * Maps a thread to Unit, keeping only the fact that one was emitted.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import io.reactivex.functions.Function

internal object ConversationsManagerUpdateRoomThreadMembers4 : Function<AbstractThread, Unit> {
    override fun apply(p0: AbstractThread) = Unit
}
