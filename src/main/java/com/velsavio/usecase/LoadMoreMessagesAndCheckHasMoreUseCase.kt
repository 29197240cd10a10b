/*
 * Loads further messages of a conversation on the IO dispatcher through the conversations manager
 * and returns that manager's Boolean answer to whether more remain.
 */
package com.velsavio.usecase

import com.velsavio.domain.model.Conversation
import com.velsavio.interfaces.IConversationsManager

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadMoreMessagesAndCheckHasMoreUseCase @Inject constructor(
    val conversationsManager: IConversationsManager
) : UseCase<LoadMoreMessagesAndCheckHasMoreUseCase.Params, Boolean>() {

    override suspend fun execute(parameter: Params) = withContext(Dispatchers.IO) {
        conversationsManager.loadMessagesAndCheckIfHaveMore(parameter.conversation, parameter.lastMsgId)
    }

    /**
     * lastMsgId defaults to null, and the manager receives it unchanged.
     */
    data class Params(
        val conversation: Conversation,
        val lastMsgId: String? = null,
    )
}
