/*
 * Loads a contact on the IO dispatcher, then passes the same Params on to LoadContactPhotoUseCase,
 * so onDemand decides whether the photo is scheduled or fetched at once.
 */
package com.velsavio.usecase

import com.velsavio.TestOpen
import com.velsavio.interfaces.IContactsManager

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@TestOpen
open class LoadContactAndAvatarUseCase @Inject constructor(
    private val contactManager: IContactsManager,
    private val loadContactPhotoUseCase: LoadContactPhotoUseCase
) : UseCase<LoadContactPhotoUseCase.Params, Boolean>() {

    override suspend fun execute(parameter: LoadContactPhotoUseCase.Params): Boolean =
        withContext(Dispatchers.IO) {
            val contact = contactManager.loadContact(
                parameter.username,
                parameter.reloadIfExists
            )
            // The photo is only loaded for a contact that could be loaded
            if (contact.isPresent) {
                loadContactPhotoUseCase.execute(parameter)
            }
            // Returns whether the contact was found, even when the photo step only scheduled work
            // or logged a failure.
            contact.isPresent
        }

}
