/*
 * Tracks the IDs of messages that arrived by push so each can be claimed once, and forgets them
 * all whenever the connection status holder reports DISCONNECTED. The single instance injects its
 * dependencies and then subscribes to connection status. Adds, removals and the clear all lock on
 * the same set, so they may be called from different threads.
 */
package com.elrivia.helpers

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.velsavio.data.DataHolder
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.ConnectionStatus

import java.util.HashSet

import javax.inject.Inject

class FcmReceivedMessagesHelper private constructor() {

    private val TAG = javaClass.simpleName

    @Inject
    lateinit var app: ImydApp

    @Inject
    internal lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>

    /**
     * Guarded by its own monitor; adding an ID that is already present leaves the set unchanged.
     */
    private val pushNotificationMsgSet = HashSet<String>()

    private val connectionStatusListener = object : DataHolder.OnDataChangeListener<ConnectionStatus> {
        // Also runs on registration, so the set is cleared at once if the status is already
        // DISCONNECTED.
        override fun onRegistered(data: ConnectionStatus, dataHolder: DataHolder<*>) {
            handleDataChanged(data)
        }

        override fun onDataChanged(data: ConnectionStatus, dataHolder: DataHolder<*>) {
            handleDataChanged(data)
        }

        private fun handleDataChanged(data: ConnectionStatus) {
            if (ConnectionStatus.DISCONNECTED == data) {
                clear()
            }
        }
    }

    init {
        // Injection must come first, because connectionStatusHolder is lateinit and the next line
        // reads it.
        DiComponentManager.getInstance().appComponent.inject(this)
        connectionStatusHolder.addOnDataChangeListener(connectionStatusListener)
    }


    fun removeMsgId(id: String): Boolean {
        synchronized(pushNotificationMsgSet) {
            // True only for the first removal of an ID, which lets a caller tell whether that ID
            // was still pending.
            val result = pushNotificationMsgSet.remove(id)
            if (result) {
                IMLog.i(TAG, "removeMsgId: id=$id")
            }
            return result
        }
    }

    fun addMsgId(id: String) {
        synchronized(pushNotificationMsgSet) {
            IMLog.i(TAG, "addMsgId: id=$id")
            pushNotificationMsgSet.add(id)
        }
    }

    private fun clear() {
        synchronized(pushNotificationMsgSet) {
            IMLog.i(TAG, "clear")
            pushNotificationMsgSet.clear()
        }
    }

    companion object {

        private var mInstance: FcmReceivedMessagesHelper? = null

        @JvmStatic
        fun getInstance(): FcmReceivedMessagesHelper {
                synchronized(this) {
                    if (mInstance == null) {
                        mInstance = FcmReceivedMessagesHelper()
                    }
                    return mInstance!!
                }
            }
    }


}
