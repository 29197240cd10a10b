/*
 * Updates the screen after a user is removed from the group. It logs and toasts success and
 * refreshes the chips and conversation state. It then adjusts the title and conversation to how
 * many contacts remain selected.
 */
package com.elrivia.app.ui.createChat

import android.view.View
import android.widget.Toast
import com.velsavio.domain.model.Type
import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer
import org.jivesoftware.smackx.muc.MultiUserChat

internal class RemoveUserSuccessConsumer(private val listener: DeleteUserClickListener) : Consumer<MultiUserChat> {
    override fun accept(chat: MultiUserChat) {
        IMLog.i(
            TAG,
            "User ${listener.contactDetail.username} removed from group " +
                    "${listener.activity.conversation!!.jid} successfully"
        )
        Toast.makeText(
            listener.activity,
            "User removed from group successfully.",
            Toast.LENGTH_SHORT
        ).show()
        listener.activity.setChips()
        listener.activity.setConversationState()
        // For example, a size of 1 turns the chat ONE_TO_ONE, while 2 or more leaves the type and
        // title unchanged.
        if (listener.activity.selectedContacts.size == 1) {
            listener.activity.conversation!!.type = Type.ONE_TO_ONE
            // Zero resources on all four sides remove every drawable around the title.
            listener.activity.binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            listener.activity.binding.tvTitle.setOnClickListener(null)
            listener.activity.binding.presenter?.update()
        } else if (listener.activity.selectedContacts.size == 0) {
            // With no contact left, the activity no longer holds a conversation.
            listener.activity.conversation = null
            listener.activity.binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            listener.activity.binding.tvTitle.setOnClickListener(null)
            listener.activity.binding.optionLayout.visibility = View.GONE
            listener.activity.binding.presenter?.update()
        }
    }
}
