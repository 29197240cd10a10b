/*
 * Unwraps a multi-user chat result. A failed result becomes a thrown RuntimeException, so the
 * stream ends in its error consumer.
 */
package com.elrivia.app.ui.createChat

import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.functions.Function
import org.jivesoftware.smackx.muc.MultiUserChat

internal object MultiUserChatExtractor : Function<ResponseResult<MultiUserChat>, MultiUserChat> {
    override fun apply(result: ResponseResult<MultiUserChat>): MultiUserChat {
        if (result.isFailed) {
            throw RuntimeException(result.throwable)
        }
        return result.result
    }
}
