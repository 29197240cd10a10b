/*
 * Runs a thread query for the given string by passing it to the conversations manager on a
 * background dispatcher. Execute returns Unit, so the caller gets no data back from it.
 */
package com.velsavio.usecase

import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.IConversationsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QueryThreadsUseCase @Inject constructor(
    val loadContactAndAvatarUseCase: LoadContactAndAvatarUseCase,
    val conversationsManager: IConversationsManager,
    val contactsManager: IContactsManager
) : UseCase<String, Unit>() {

    override suspend fun execute(parameter: String) {
        // Dispatchers.Default moves the load off the caller's thread, and execute suspends until
        // loadQueryThreads returns.
        withContext(Dispatchers.Default) {
            conversationsManager.loadQueryThreads(parameter)
        }
    }
}
