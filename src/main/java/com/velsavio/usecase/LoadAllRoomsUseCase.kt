/*
 * Loads every room, then requests a photo for each room member who is not in the roster, one
 * member at a time in room order.
 */
package com.velsavio.usecase

import android.util.Log
import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.IConversationsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetch the latest rooms and load the photos of room users
 * that are not in the roster
 */
class LoadAllRoomsUseCase @Inject constructor(
    private val conversationsManager: IConversationsManager,
    private val contactsManager: IContactsManager,
    private val loadContactPhotoUseCase: LoadContactPhotoUseCase
) : UseCase<Unit, Unit>() {
    override suspend fun execute(parameter: Unit) {
        withContext(Dispatchers.Default) {
            val rooms = conversationsManager.loadAllRooms()
            Log.e(TAG, "rooms: ${rooms.map { it.name }}")
            val usernames = contactsManager.getRosterUsernames()
            // Rooms with null users add nothing. distinctBy keeps the first contact per username,
            // so a user in three rooms gets only one photo request. Each execute is awaited before
            // the next one starts.
            rooms.flatMap { it.users ?: emptyList() }
                .distinctBy { it.username }
                .filter { !usernames.contains(it.username) }
                .forEach { contact ->
                    loadContactPhotoUseCase.execute(
                        LoadContactPhotoUseCase.Params(contact.username)
                    )
                }
        }
    }
}
