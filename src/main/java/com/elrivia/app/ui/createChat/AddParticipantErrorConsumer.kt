package com.elrivia.app.ui.createChat

import android.security.keystore.UserNotAuthenticatedException
import android.widget.Toast
import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer

internal class AddParticipantErrorConsumer(private val task: AddParticipantTask) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        IMLog.e(TAG, "addParticipant: failed=${e.message}")
        // Only authentication failures reach the user, and the toast shows the exception's own
        // message. Other errors are only logged.
        if (e is UserNotAuthenticatedException) {
            Toast.makeText(task.presenter.activity, e.message, Toast.LENGTH_SHORT).show()
        }
    }
}
