/*
 * Accepts a signal when the holder finds it acceptable for at least one known username; with no
 * usernames, every signal is rejected.
 */
package com.elrivia.app.ui.videoChat

import com.elrivia.app.conversations.Signal

import io.reactivex.functions.Predicate

class PeerHolderSignalPredicate(private val holder: VideoCallActivityViewModel.PeerHolder) : Predicate<Signal> {
    override fun test(signal: Signal): Boolean = holder.usernameToIsInitiator.keys.any {
        holder.isAcceptable(signal, it)
    }
}
