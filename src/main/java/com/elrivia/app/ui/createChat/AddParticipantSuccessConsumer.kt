/*
 * Handles the result of the create-conversation request on the main thread. It always hides the
 * progress dialog first. It then either reports a failed result with a toast and an error log, or
 * opens the group chat screen for the created conversation.
 */
package com.elrivia.app.ui.createChat

import android.content.Intent
import android.widget.Toast
import com.elrivia.app.ui.chat.GroupChatActivity
import com.velsavio.domain.model.Conversation
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.functions.Consumer

internal class AddParticipantSuccessConsumer(private val task: AddParticipantTask) : Consumer<ResponseResult<Conversation>> {
    override fun accept(result: ResponseResult<Conversation>) {
        task.presenter.activity.hideProgressDialog()
        // A failed result carries its throwable instead of a conversation, so only the else branch
        // reads result.result.
        if (result.isFailed) {
            Toast.makeText(task.presenter.activity, "Error creating group.", Toast.LENGTH_SHORT)
                .show()
            IMLog.e(
                TAG,
                "Error creating group, error ${result.throwable.message}",
                result.throwable
            )
        } else {
            IMLog.i(TAG, "Group '${result.result.jid}' created")
            // The created conversation and the open_members flag travel as intent extras to the
            // group chat screen.
            task.presenter.activity.startActivity(
                Intent(task.presenter.activity, GroupChatActivity::class.java)
                    .putExtra(
                        "conversation",
                        result.result
                    ).putExtra("open_members", true)
            )
        }
    }
}
