/*
 * Reports a failed user removal on the main thread. It logs the contact's username, the chat jid
 * and the throwable, then shows a toast asking to try again.
 */
package com.elrivia.app.ui.createChat

import android.widget.Toast
import com.velsavio.logs.IMLog
import io.reactivex.functions.Consumer

internal class RemoveUserErrorConsumer(private val listener: DeleteUserClickListener) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        IMLog.e(
            TAG, "Unable to remove user ${listener.contactDetail.username} from chat ${listener.activity.conversation!!.jid} error ${e.message}",
            e
        )
        Toast.makeText(
            listener.activity,
            "Unable to remove user. Please try again.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
