package com.elrivia.app.ui.createChat

import android.security.keystore.UserNotAuthenticatedException
import android.widget.Toast
import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer

internal class AddParticipantErrorConsumer(private val task: AddParticipantTask) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        IMLog.e(TAG, "addParticipant: failed=${e.message}")
        task.presenter.activity.hideProgressDialog()
        // An authentication failure shows the exception's own message; other errors show the
        // same message as a failed result.
        if (e is UserNotAuthenticatedException) {
            Toast.makeText(task.presenter.activity, e.message, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(task.presenter.activity, "Error creating group.", Toast.LENGTH_SHORT).show()
        }
    }
}
