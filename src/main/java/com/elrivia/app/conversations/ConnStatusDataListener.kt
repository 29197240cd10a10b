/*
 * Reacts to the connection status held by a DataHolder. When the status becomes AUTHORISED, it
 * combines the repository's room threads with the names of rooms the current user belongs to, and
 * asks the XMPP service to subscribe to the members of those rooms. Any other status cancels that
 * pipeline and unsubscribes the room members. Registration and later changes both go through
 * handleStatus. startObservingThreads stops any earlier pipeline first, so disposable holds at
 * most one subscription.
 */
package com.elrivia.app.conversations

import com.velsavio.data.DataHolder
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.AbstractThread
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.ConnectionStatus
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

internal class ConnStatusDataListener(private val manager: ConversationsManager) : DataHolder.OnDataChangeListener<ConnectionStatus> {
    private var disposable: Disposable? = null

    override fun onRegistered(data: ConnectionStatus, dataHolder: DataHolder<*>) = this.handleStatus(data)

    override fun onDataChanged(data: ConnectionStatus, dataHolder: DataHolder<*>) = this.handleStatus(data)


    private fun handleStatus(data: ConnectionStatus) {
        when (data) {
            ConnectionStatus.AUTHORISED -> startObservingThreads()
            else -> stopObservingThreads()
        }
    }


    private fun startObservingThreads() {
        this.stopObservingThreads()

        // combineLatest emits once both sources have emitted, and again whenever either one
        // changes. It keeps only threads whose name is in roomNames, sorted by name, as (name,
        // hasPatient) pairs: threads b and a with roomNames [a] give [(a, a.hasPatient)]. The
        // outer distinctUntilChanged stops an identical list from being subscribed again.
        this.disposable = Flowable.combineLatest(
                manager.repository.observeAllRoomThreads().distinctUntilChanged(),
                manager.repository.observeRoomNamesWithMember(manager.imydApp.userName).distinctUntilChanged(),
                BiFunction {
                    threads: List<AbstractThread>,
                    roomNames: List<String> ->

                    val names = threads.filter {
                        roomNames.contains(it.name)
                    }.sortedBy { it.name }.map {
                        Pair(it.name, it.hasPatient)
                    }

                    names
                })
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .toObservable().doOnNext {
                    it.forEach { pair ->
                        IMLog.i(manager.TAG, "observeAllOpenedRoomThreads: ${pair.first} has patient=${pair.second}")
                    }

                }.flatMap { names: List<Pair<String, Boolean>> ->
                    try {
                        manager.imydApp.xmppService.subscribeRoomMembers(names.map { ImydJid.createRoomJid(it.first) })
                    } catch (rtex: RuntimeException) {
                        // A synchronous throw is turned into one emitted result, flagged by
                        // whether it is NOT_CONNECTED_EXCEPTION, so the stream keeps running; an
                        // error emitted by the inner stream still ends the subscription through
                        // the error handler.
                        Observable.just(ResponseResult.fromResult(rtex == ResponseResult.NOT_CONNECTED_EXCEPTION))
                    }
                }.subscribe({ isOk ->
                    IMLog.i(manager.TAG, "observeAllOpenedRoomThreads: result=${!isOk.isFailed}")
                }, { err ->
                    err.printStackTrace()
                    IMLog.e(manager.TAG, "observeAllOpenedRoomThreads: failed=${err.message}")
                })
    }

    private fun stopObservingThreads() {
        this.disposable?.dispose()
        this.disposable = null

        if(manager.imydApp.xmppService != null)
             manager.imydApp.xmppService.unsubscribeRoomMembersAsyn()
    }
}
