/*
 * Loads the V3 messages for the parameter string through the conversations manager on the IO
 * dispatcher.
 */
package com.velsavio.usecase

import com.velsavio.domain.model.Message
import com.velsavio.interfaces.IConversationsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OnIncomingCallPushUseCase @Inject constructor(
    val conversationsManager: IConversationsManager,
) : UseCase<String, List<Message>>() {

    /**
     * The list from loadV3Messages becomes the use case result unchanged.
     */
    override suspend fun execute(parameter: String) = withContext(Dispatchers.IO) {
        conversationsManager.loadV3Messages(parameter)
    }
}
