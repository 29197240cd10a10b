package com.velsavio.interfaces

import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Room

/**
 * Groups rooms, threads, broadcasts, messages and unread state; every method suspends and needs a
 * coroutine.
 */
interface IConversationsManager {
    /**
     * Same clear() contract as the other manager interfaces.
     */
    suspend fun clear()


    ///
    /// Rooms API
    ///


    /**
     * Returns rooms names from cache. Note, if caller want to get room object itself, it
     * may not exist in cached rooms.
     */
    suspend fun getRoomNames(): List<String>

    /**
     * Load room members for the given room.
     */
    suspend fun updateRoomMembers(roomName: String): List<Contact>

    suspend fun updateRoomThread(threadName: String)


    ///
    /// Threads API
    ///


    /**
     * Load first page of threads.
     */
    suspend fun loadThreadsFirstPage(): List<AbstractThread>

    /**
     * Return threads, accociated with user query
     */
    suspend fun getQueryThreads(query: String): List<AbstractThread>

    /**
     * Load threads for user query from search interface
     */
    suspend fun loadQueryThreads(query: String)

    /**
     * Counterpart to loadThreadsFirstPage for the pages after the first.
     */
    suspend fun loadThreadsNextPage(): List<AbstractThread>


    ///
    /// Broadcast API
    ///


    /**
     * Do we have some cached broadcasts
     */
    suspend fun hasBroadcast(): Boolean


    ///
    /// Messages API
    ///

    /**
     * Return result does we have more messages in conversation.
     */
    suspend fun loadMessagesAndCheckIfHaveMore(conversation: Conversation, lastMsgId: String?): Boolean

    /**
     * @param callId calling message id to load related messages.
     */
    suspend fun loadV3Messages(callId: String): List<Message>


    ///
    /// Unread API
    ///


    /**
     * load text messages
     */
    suspend fun loadUnreadThreads()

    /**
     * load "broadcast" type messages'
     */
    suspend fun loadBroadcast(): AbstractThread?

    /**
     * Return all rooms, exist in cache.
     */
    suspend fun loadAllRooms(): List<Room>
}
