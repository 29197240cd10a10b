/*
 * An RxJava mapping function that discards a Boolean result and returns Unit.
 */
package com.elrivia.app.conversations

import io.reactivex.functions.Function

internal object ConversationsManagerHideAsync5 : Function<Boolean, Unit> {
    override fun apply(it: Boolean) {

    }

}
