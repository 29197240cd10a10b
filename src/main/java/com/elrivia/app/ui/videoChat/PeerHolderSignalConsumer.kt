/*
 * Dispatches each incoming call signal to the peer holder by payload type, after logging its
 * sender, thread and call id. Offers and answers become remote descriptions, and ICE payloads
 * become remote candidates. Declines close the screen through the finish LiveData, and a video
 * configuration toggles the sender's remote renderer. Other types are ignored.
 */
package com.elrivia.app.ui.videoChat

import com.elrivia.app.conversations.Signal
import com.elrivia.webRtc.Mapper
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.logs.IMLog

import io.reactivex.functions.Consumer

class PeerHolderSignalConsumer(private val holder: VideoCallActivityViewModel.PeerHolder) : Consumer<Signal> {
    override fun accept(signal: Signal): Unit = signal.run {
        IMLog.e(holder.tag(),
            "onMessage: thread=${holder.viewModel.conversation.jid.name}, from=$sender, type=${payload.enumType}, toUsername=${payload.toUsername},"
            + " callId=${payload.callId}, msgId=$msgId"
        )

        when (payload.enumType) {
            WebRtcPayload.Type.OFFER ->
                /**
                 * Offers are handled here only for group conversations
                 */
                if (holder.viewModel.conversation.isRoom) {
                    holder.viewModel.contacOfflineHandler.removeCallbacksAndMessages(null)
                    holder.onRemoteDescriptions(Mapper.toSessionDescription(payload), sender)
                }

            WebRtcPayload.Type.ANSWER -> {
                // An answer first clears every pending callback and message on the offline
                // handler, then applies the description and fetches the sender's remote ICEs for
                // the payload's call id.
                holder.viewModel.contacOfflineHandler.removeCallbacksAndMessages(null)
                val sdp = Mapper.toSessionDescription(payload)
                holder.onRemoteDescriptions(sdp, sender)
                holder.getRemoteIcesAfterAnswer(payload.callId!!, sender)
            }
            WebRtcPayload.Type.ICE ->
                holder.onRemoteIceCandidate(msgId, Mapper.toIce(payload), sender)

            // A group decline closes the screen only in a room, while a plain decline closes it in
            // any conversation.
            WebRtcPayload.Type.GROUP_DECLINE ->
                if (holder.viewModel.conversation.isRoom) {
                    holder.viewModel.finishSelfLiveData.postValue(true)
                }
            WebRtcPayload.Type.DECLINE ->
                holder.viewModel.finishSelfLiveData.postValue(true)

            WebRtcPayload.Type.VIDEO_CONFIG -> {
                val map = holder.viewModel.remoteRenderersVisible.value!!
                // A missing or null flag counts as disabled and hides the renderer.
                map[sender] = payload.isEnabled == true
                holder.viewModel.remoteRenderersVisible.postValue(map)
            }
            else -> Unit
        }
    }
}
