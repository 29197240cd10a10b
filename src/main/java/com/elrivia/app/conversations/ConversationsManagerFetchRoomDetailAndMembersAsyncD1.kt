/*
 * An RxJava consumer that accepts any emitted value and ignores it.
 */
package com.elrivia.app.conversations

import io.reactivex.functions.Consumer

internal object ConversationsManagerFetchRoomDetailAndMembersAsyncD1: Consumer<Any> {
    override fun accept(it: Any) {
    }

}
