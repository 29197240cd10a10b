/*
 * Synchronises conversation data. Without force it only schedules SyncAll on the lazy-loading
 * manager. With force it loads every room in parallel and gathers each room's usernames. It then
 * reloads each distinct contact's photo one at a time and finally schedules SyncAll.
 */
package com.velsavio.usecase

import android.util.Log
import com.velsavio.interfaces.IConversationsManager
import com.velsavio.interfaces.ILazyLoadingManager
import com.velsavio.interfaces.SyncAll
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SyncDataUseCase @Inject constructor(
    private val conversationsManager: IConversationsManager,
    private val loadRoomUseCase: LoadRoomUseCase,
    private val lazyLoadingManager: ILazyLoadingManager,
    private val loadContactPhotoUseCase: LoadContactPhotoUseCase,
) : UseCase<SyncDataUseCase.Params, Unit>() {

    data class Params(
        val isForce: Boolean,
    )

    override suspend fun execute(parameter: Params) = withContext(Dispatchers.IO) {
        /**
         * A non-forced call returns right after scheduling and loads nothing itself.
         */
        if (!parameter.isForce) {
            lazyLoadingManager.schedule(SyncAll)
            return@withContext Unit
        }
        /**
         * All the async room loads write to this list at once, so each write is wrapped in
         * synchronized on it.
         */
        val contactsToUpdate: MutableList<String> = mutableListOf()
        val roomNames = conversationsManager.getRoomNames()
        Log.e(TAG, "roomNames=$roomNames")
        roomNames
            .map {
                // Each room's exceptions are caught inside its own async, so one failing room
                // neither cancels the others nor makes await throw.
                async {
                    try {
                        val usernames = loadRoomUseCase.execute(
                            LoadRoomUseCase.Params(it, loadContactAvatar = false, reloadIfExists = false)).map { it.username }
                        synchronized(contactsToUpdate) { contactsToUpdate.addAll(usernames) }
                    } catch (e: Throwable) {
                        // a room that fails to load is skipped
                    } finally {
                        Log.e(TAG,"async completed=$it")
                    }

                }
            }
            .forEach { it.await() }

        /**
         * Rooms can share members, so duplicates are dropped and the names ordered; for example
         * [b, a, b] becomes [a, b].
         */
        val toUpdate = contactsToUpdate.distinct().sorted()
        Log.e(TAG,"contactsToUpdate=$toUpdate")
        toUpdate.forEach {
            // Photos load one after another, and an exception here is not caught, so later photos
            // and the SyncAll schedule are skipped.
            loadContactPhotoUseCase.execute(
                LoadContactPhotoUseCase.Params(it,
                    onDemand = false,
                    reloadIfExists = true,
                )
            )
        }
        lazyLoadingManager.schedule(SyncAll)
        return@withContext Unit
    }
}
