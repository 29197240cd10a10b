/*
 * An RxJava consumer that accepts Unit values and does nothing.
 */
package com.elrivia.app.conversations

import io.reactivex.functions.Consumer

internal object ConversationsManagerUpdateRoomThreadMembersAsync1 : Consumer<Unit> {
    override fun accept(p0: Unit) {

    }

}
