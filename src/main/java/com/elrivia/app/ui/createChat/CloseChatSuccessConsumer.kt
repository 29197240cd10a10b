/*
 * Logs that the conversation closed and then finishes the activity. It reads the activity's
 * conversation with !!.
 */
package com.elrivia.app.ui.createChat

import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer

internal class CloseChatSuccessConsumer(private val task: CloseChatTask) : Consumer<Boolean> {
    override fun accept(b: Boolean) {
        IMLog.i(TAG, "Conversation ${task.presenter.activity.conversation!!} closed")
        task.presenter.activity.finish()
    }
}
