/*
 * Holds WebRTC payloads back until the XMPP connection first reports connected, then sends them in
 * order through the video call manager for the stored conversation. onCreate stores the
 * conversation and manager and subscribes to the connection-status holder, and onDestroy must get
 * the same holder to unsubscribe. sendWhenXmppConnected either queues a payload or sends it at
 * once, and the status listener drains the queue on the first connected status. The queue list
 * also serves as the lock, so a payload cannot be queued after the flush has cleared the list.
 */
package com.elrivia.app.ui.videoChat

import com.elrivia.app.conversations.VideoCallManager
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.ConnectionStatus
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * if xmpp connection is not established, cache payload and send when connected
 */
internal class PayloadSenderWhenXmppConnection {
    private lateinit var videoCallManager: VideoCallManager
    private var conversation: Conversation? = null
    private val TAG = javaClass.simpleName

    fun onCreate(conversation: Conversation?, videoCallManager: VideoCallManager, connectionStatusHolder: DataHolder<ConnectionStatus>) {
        this.conversation = conversation
        this.videoCallManager = videoCallManager
        connectionStatusHolder.addOnDataChangeListener(connListener)
    }

    fun onDestroy(connectionStatusHolder: DataHolder<ConnectionStatus>) {
        connectionStatusHolder.removeOnDataChangeListener(connListener)
    }

    fun sendWhenXmppConnected(payload: WebRtcPayload) {
        synchronized(toSendList) {
            if (!isXmppConnected.get()) {
                IMLog.i(TAG, "sendWhenXmppConnected: is not connected, cache payload=$payload")
                toSendList.add(payload)
                return
            }
        }
        IMLog.i(TAG, "sendWhenXmppConnected: connected, send payload=$payload")
        // conversation!! throws if onCreate was given a null conversation.
        videoCallManager.sendAsync(payload, conversation!!)
    }

    /**
     * Only ever set to true, so after the first connected status this instance stops caching and
     * sends every payload directly.
     */
    private val isXmppConnected = AtomicBoolean(false)
    private var toSendList = ArrayList<WebRtcPayload>()

    private fun handleConnStatus(data: ConnectionStatus) {
        synchronized(toSendList) {
            if (isXmppConnected.get() || !data.isConnected) {
                return
            }
            isXmppConnected.set(true)
            IMLog.i(TAG, "handleConnStatus: XMPP connected, send payloads: $toSendList")
            toSendList.forEach {
                videoCallManager.sendAsync(payload = it, conversation = conversation!!)
            }
            toSendList.clear()
        }
    }

    private val connListener = object : DataHolder.OnDataChangeListener<ConnectionStatus> {
        override fun onRegistered(data: ConnectionStatus?, dataHolder: DataHolder<*>) {
            if (data != null) {
                handleConnStatus(data)
            }
        }

        override fun onDataChanged(data: ConnectionStatus?, dataHolder: DataHolder<*>) {
            if (data != null) {
                handleConnStatus(data)
            }
        }
    }
}
