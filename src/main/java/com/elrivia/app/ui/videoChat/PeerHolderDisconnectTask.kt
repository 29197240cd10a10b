/*
 * Runnable that flags the holder as in error, logs the description with the call id, and then
 * disconnects the view model, so the flag is already set when the disconnect starts.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.logs.IMLog

class PeerHolderDisconnectTask(private val holder: VideoCallActivityViewModel.PeerHolder,
                               private val description: String?) : Runnable {
    override fun run() {
        holder.isError = true
        IMLog.e(holder.tag(), "disconnectWithErrMsg: callId=${holder.viewModel.callId}, desc=$description")
        holder.viewModel.disconnect()
    }
}
