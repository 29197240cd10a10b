/*
 * Fetches one page of conversation threads on the IO dispatcher, loads the broadcast thread if the
 * conversations manager lacks one, then fetches contact and avatar data for one-to-one threads
 * whose first user has no stored contact.
 */
package com.velsavio.usecase

import android.util.Log
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.ThreadType
import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.IConversationsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadMoreThreadsUseCase @Inject constructor(
    val loadContactAndAvatarUseCase: LoadContactAndAvatarUseCase,
    val conversationsManager: IConversationsManager,
    val contactsManager: IContactsManager
) : UseCase<LoadMoreThreadsUseCase.Params, Unit>() {

    override suspend fun execute(parameter: Params) {
        withContext(Dispatchers.IO) {

            // A true loadFirst starts from the first page; false asks the manager for the next
            // page.
            val threads = if (!parameter.loadFirst)
                conversationsManager.loadThreadsNextPage()
            else
                conversationsManager.loadThreadsFirstPage()

            Log.e("LoadMoreThreadsUseCase", "threads=${threads.map { it.name }}")

            // The broadcast thread is only loaded when it isn't already there.
            if (!conversationsManager.hasBroadcast()) {
                // The returned broadcast, which may be null, is only logged here.
                val broadcast = conversationsManager.loadBroadcast()
                Log.e("LoadMoreThreadsUseCase", "broadcast=${broadcast?.name}")
            }

            loadContactsIfNotExistForOneToOneThreads(threads)
        }
    }

    /**
     * Only the first user of each one-to-one thread is checked. Null users or usernames skip the
     * thread. Loads run one after another, each awaited before the next.
     */
    private suspend fun loadContactsIfNotExistForOneToOneThreads(threads: List<AbstractThread>) {
        for (thread in threads.filter { it.type == ThreadType.ONE_TO_ONE }) {
            thread.users?.get(0)?.username?.let { username ->
                contactsManager.getContact(username).takeIf { !it.isPresent }?.let {
                    loadContactAndAvatarUseCase.execute(LoadContactPhotoUseCase.Params(username, true))
                }
            }
        }
    }

    data class Params(val loadFirst: Boolean)
}
