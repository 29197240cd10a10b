/*
 * Runnable that logs the call id at error level and then disconnects the holder's view model.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.logs.IMLog

class PeerHolderCallDisconnectedTask(private val holder: VideoCallActivityViewModel.PeerHolder) : Runnable {
    override fun run() {
        IMLog.e(holder.tag(), "onCallDisconnected: callId=${holder.viewModel.callId}")
        holder.viewModel.disconnect()
    }
}
