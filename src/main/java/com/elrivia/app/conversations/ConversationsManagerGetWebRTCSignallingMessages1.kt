/*
 * Unwraps a network response into a one-item observable of messages, and turns a failed call or an
 * unsuccessful HTTP status into a thrown error.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.Message
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

internal object ConversationsManagerGetWebRTCSignallingMessages1 : Function<ResponseResult<Response<List<Message>>>, ObservableSource<List<Message>>> {
    override fun apply(it: ResponseResult<Response<List<Message>>>) =
            if (!it.isFailed && it.result.isSuccessful) {
                // The body is asserted non-null, so a successful response with no body throws a
                // NullPointerException.
                Observable.just(it.result.body()!!)
            } else {
                throw it.throwable
            }
}
