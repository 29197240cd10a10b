/*
 * For a non-initiating username, fetches the stored remote offers for the current call and keeps
 * those the holder accepts for that user. Each one is converted to a session description and
 * passed to the holder's remote-description handling. Initiators do nothing here, since they
 * create the offer themselves.
 */
package com.elrivia.app.ui.videoChat

import com.elrivia.webRtc.Mapper
import com.velsavio.logs.IMLog

import java.util.function.BiConsumer

class PeerHolderRemoteOfferLoader(private val holder: VideoCallActivityViewModel.PeerHolder) : BiConsumer<String, Boolean> {
    override fun accept(username: String, isInitiator: Boolean) {
        if (!isInitiator) {
            IMLog.e(holder.tag(username), "getRemoteOfferByCallId: callId=${holder.viewModel.callId}")
            // Only the second element of each fetched pair is filtered and used.
            holder.viewModel.videoCallManager.getRemoteOffersByCallId(holder.viewModel.callId)
                .map { it.second }
                .filter { holder.isAcceptable(it, username) }
                .forEach { holder.onRemoteDescriptions(Mapper.toSessionDescription(it.payload), username) }
        }
    }
}
