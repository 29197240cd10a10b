/*
 * Maps the add-participant trigger to a request that creates a conversation from the open
 * conversation's jid. The Boolean input is ignored.
 */
package com.elrivia.app.ui.createChat

import com.elrivia.helpers.ConversationHelper
import com.velsavio.domain.model.Conversation
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class AddParticipantCreateFunction(private val task: AddParticipantTask) : Function<Boolean, ObservableSource<out ResponseResult<Conversation>>> {
    override fun apply(it: Boolean): ObservableSource<out ResponseResult<Conversation>> {
        // A null conversation throws here, and the error reaches the error consumer.
        return ConversationHelper.getInstance().createConversation(task.presenter.activity.conversation!!.jid)
    }
}
