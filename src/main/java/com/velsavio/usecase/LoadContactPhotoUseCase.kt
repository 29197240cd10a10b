/*
 * Gets a contact's photo in one of two ways, chosen by Params.onDemand: it queues an Avatar with
 * the lazy-loading manager, or it loads the photo at once through the contacts manager. Any
 * Throwable from the immediate load is logged and not rethrown.
 */
package com.velsavio.usecase

import android.util.Log

import com.velsavio.interfaces.Avatar
import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.ILazyLoadingManager

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadContactPhotoUseCase @Inject constructor(
    private val lazyLoadingManager: ILazyLoadingManager,
    private val contactManager: IContactsManager
) : UseCase<LoadContactPhotoUseCase.Params, Unit>() {

    override suspend fun execute(parameter: Params): Unit =
        withContext(Dispatchers.Default) {
            if (!parameter.onDemand) {
                Log.e(TAG, "username=${parameter.username} scheduled")
                lazyLoadingManager.schedule(Avatar(parameter.username))
            } else try {
                val uri = contactManager.loadPhoto(
                    parameter.username,
                    parameter.reloadIfExists
                )
                Log.e(TAG, "username=${parameter.username}, uri=$uri")
            } catch (it: Throwable) {
                Log.e(TAG, "username=${parameter.username}, loading failed=${it.message}")
            }
        }

    /**
     * onDemand and reloadIfExists both default to false, so Params("user") schedules the avatar,
     * and reloadIfExists has no effect on that path.
     */
    data class Params(
        val username: String,
        val onDemand: Boolean = false,
        val reloadIfExists: Boolean = false,
    )
}
