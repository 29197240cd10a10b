package com.elrivia.app.ui.createChat

import com.velsavio.domain.funcional.ImydJid
import io.reactivex.functions.Consumer
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.impl.JidCreate

internal class RemoveMembershipConsumer(private val listener: DeleteUserClickListener) : Consumer<MultiUserChat> {
    override fun accept(chat: MultiUserChat) {
        // Membership is revoked first, off the main thread. If this throws, the local lists stay
        // unchanged and the error goes to the error consumer. The lists change on the main thread.
        chat.revokeMembership(JidCreate.from(ImydJid.createJid(listener.contactDetail.username.toString()).jid))
        listener.activity.runOnUiThread {
            listener.activity.selectedContacts.remove(listener.contactDetail)
            listener.activity.binding.presenter?.contactListUpdated()
            listener.activity.addedToRoomContacts.remove(listener.contactDetail)
        }
    }
}
