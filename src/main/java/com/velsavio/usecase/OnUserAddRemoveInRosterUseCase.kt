/*
 * Passes one username to the contacts manager as a received roster invite or removal on the IO
 * dispatcher. The manager's invitation response is returned.
 */
package com.velsavio.usecase

import com.velsavio.interfaces.IContactsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OnUserAddRemoveInRosterUseCase @Inject constructor(
    private val contactsManager: IContactsManager,
) : UseCase<OnUserAddRemoveInRosterUseCase.Params, IContactsManager.InvitationResponse>() {

    override suspend fun execute(parameter: Params) = withContext(Dispatchers.IO) {
        // Takes the single username component out of Params by destructuring.
        val (username) = parameter
        contactsManager.rosterInviteRemoveReceived(username)
    }

    data class Params(val username: String)

}
