/*
 * Clears the lazy-loading, contacts, conversations, settings and persistence managers one after
 * another on the default dispatcher. A start log entry and an end log entry bracket the sequence.
 */
package com.velsavio.usecase

import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.IConversationsManager
import com.velsavio.interfaces.ILazyLoadingManager
import com.velsavio.interfaces.IPersistenceManager
import com.velsavio.interfaces.ISettingsManager
import com.velsavio.logs.IMLog
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LogoutUseCase @Inject constructor(
    val contactsManager: IContactsManager,
    val conversationsManager: IConversationsManager,
    val lazyLoadingManager: ILazyLoadingManager,
    val persistenceManager: IPersistenceManager,
    val settingsManager: ISettingsManager,
) : UseCase<Unit, Unit>() {

    /**
     * Each clear call finishes before the next begins, so persistence is cleared last. If any call
     * throws, the later managers stay uncleared and the end entry is not logged.
     */
    override suspend fun execute(parameter: Unit) = withContext(Dispatchers.Default) {
        IMLog.i(TAG, "execute: start")
        lazyLoadingManager.clear()
        contactsManager.clear()
        conversationsManager.clear()
        settingsManager.clear()
        persistenceManager.clear()
        IMLog.i(TAG, "execute: end")
    }
}
