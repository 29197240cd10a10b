/*
 * Callback run when a new group conversation arrives: it stores the conversation, refreshes the
 * presenter and shows the chat.
 */
package com.elrivia.app.ui.createChat

import com.velsavio.domain.model.Conversation
import com.velsavio.logs.IMLog

internal class ConversationStateLambda(internal val activity: CreateChatActivity) : (Conversation) -> Unit {
    override fun invoke(it: Conversation) {
        IMLog.i(TAG, "New group created ${it.jid}")
        // Assigned first because the title text and the rename listener below read
        // activity.conversation.
        activity.conversation = it
        activity.binding.presenter?.update()
        activity.binding.tvTitle.text = activity.conversation!!.name
        activity.showChatFragment()
        activity.binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.elrivia.ui.R.drawable.edit, 0)
        // The edit icon and this listener together make the title tappable for renaming.
        activity.binding.tvTitle.setOnClickListener(ConversationRenameClickListener(this))
    }
}
