/*
 * Logs a failed close of the conversation at info level. Unlike on success, the activity stays
 * open.
 */
package com.elrivia.app.ui.createChat

import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer

internal class CloseChatErrorConsumer(private val task: CloseChatTask) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        IMLog.i(TAG, "Error closing conversation ${task.presenter.activity.conversation!!}, error: ${e.message}")
    }
}
