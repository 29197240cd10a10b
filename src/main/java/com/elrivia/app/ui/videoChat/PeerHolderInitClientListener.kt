/*
 * For each username flagged as initiator, posts offer creation for that user to the UI handler;
 * non-initiators are ignored here. The client must be set by the time the posted step runs.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.logs.IMLog

import java.util.function.BiConsumer

class PeerHolderInitClientListener(private val holder: VideoCallActivityViewModel.PeerHolder) : BiConsumer<String, Boolean> {
    override fun accept(username: String, isInitiator: Boolean) {
        if (isInitiator) {
            holder.viewModel.uiHandler.post {
                IMLog.i(holder.tag(username), "createOffer: callId=${holder.viewModel.callId}")
                holder.client!!.createOffer(username)
            }
        }
    }
}
