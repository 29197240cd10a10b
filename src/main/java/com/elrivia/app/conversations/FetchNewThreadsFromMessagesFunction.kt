/*
 * Looks up the thread a message belongs to at most once per thread name, using
 * manager.loadedQueryThreads as a shared record of names already queried. A name that is already
 * recorded yields an empty optional. Otherwise the proxyAdapter call is chosen by message type,
 * and its response is mapped to an optional thread.
 */
package com.elrivia.app.conversations

import com.elrivia.app.utils.ConversationUtils
import com.elrivia.networking.Mapper
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Type
import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import retrofit2.Response

/**
 *
 *
 * Fetching threads from messages
 *
 */
internal class FetchNewThreadsFromMessagesFunction(private val manager: ConversationsManager): Function<Message, ObservableSource<out Optional<AbstractThread>>> {

    override fun apply(message: Message): ObservableSource<out Optional<AbstractThread>> {
        return if (manager.loadedQueryThreads.containsKey(message.threadName)) {
            Observable.just(Optional.empty<AbstractThread>())
        } else {
            // Putting null in first marks the name as pending, so messages that arrive during the
            // request are not fetched again. A response then replaces null with the thread it
            // found, or with null; an unsupported type emits nothing and leaves the null in place.
            manager.loadedQueryThreads[message.threadName] = null
            when (message.type) {
                Type.ROOM.name -> manager.proxyAdapter.findRoomThread(message.threadName)
                Type.ONE_TO_ONE.name -> manager.proxyAdapter.findOneToOneThread(ConversationUtils.extractNameFromThreadName(message.threadName, manager.imydApp.userName))
                Type.BROADCAST.name -> manager.proxyAdapter.findBroadcastThread()
                else -> {
                    IMLog.e(manager.TAG, "unsupported type=" + message.type)
                    Observable.empty<ResponseResult<Response<AbstractThread>>>()
                }
            }.map{response -> Mapper.mapResponse(response)}
            .doOnNext{it -> manager.loadedQueryThreads[message.threadName] = it.orElse(null)}
        }

    }
}
