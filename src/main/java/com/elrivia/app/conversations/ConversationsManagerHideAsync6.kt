/*
 * Maps any Throwable to Unit, dropping the error's details.
 */
package com.elrivia.app.conversations

import io.reactivex.functions.Function

internal object ConversationsManagerHideAsync6 : Function<Throwable, Unit> {
    override fun apply(it: Throwable) {
    }

}
