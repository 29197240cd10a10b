/*
 * Opens ChangeGroupNameActivity for the current conversation when the title is tapped.
 */
package com.elrivia.app.ui.createChat

import android.content.Intent
import android.view.View

internal class ConversationRenameClickListener(private val state: ConversationStateLambda) : View.OnClickListener {
    override fun onClick(v: View?) {
        // conversation!! throws if unset; ConversationStateLambda assigns it before attaching this
        // listener.
        state.activity.startActivityForResult(Intent(state.activity, ChangeGroupNameActivity::class.java)
                .putExtra("conversation", state.activity.conversation!!), state.activity.CHANGE_NAME)
    }
}
