/*
 * Closes the one-to-one conversation for the activity's current jid on the io scheduler. Then, on
 * the main thread, it either finishes the activity or logs the error.
 */
package com.elrivia.app.ui.createChat

import com.elrivia.helpers.ConversationHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class CloseChatTask(val presenter: CreateChatActivity.Presenter) : Runnable {
    override fun run() {
        ConversationHelper.getInstance().closeOneToOneConversation(presenter.activity.conversation!!.jid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(CloseChatSuccessConsumer(this), CloseChatErrorConsumer(this))
    }
}
