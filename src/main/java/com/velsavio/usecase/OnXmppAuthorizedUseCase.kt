package com.velsavio.usecase

import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.IConversationsManager
import com.velsavio.interfaces.ISettingsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs each time the XMPP session is authorised: refreshes the out-of-office setting, the enabled
 * features, the pending invitations and the unread threads.
 */
class OnXmppAuthorizedUseCase @Inject constructor(
    private val contactsManager: IContactsManager,
    private val settingsManager: ISettingsManager,
    private val conversationsManager: IConversationsManager
) : UseCase<Unit, Unit>() {

    override suspend fun execute(parameter: Unit) {
        withContext(Dispatchers.IO) {
            settingsManager.updateOooSetting()
            settingsManager.updateFeatures()
            contactsManager.loadPendingInvitation()
            conversationsManager.loadUnreadThreads()
        }
    }
}
