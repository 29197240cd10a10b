/*
 * Removes a member from a room. If the current user is the room's admin, it first revokes the
 * member's chat membership on the server and marks the member locally afterwards, while anyone
 * else only marks the user as removed locally.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Room
import com.velsavio.utils.Optional
import io.reactivex.functions.Consumer

internal class ConversationsManagerRemoveFromChat2(val manager: ConversationsManager, val mainRoomJid: ImydJid, val memberJid: ImydJid, val userName: String) : Consumer<Optional<Room>> {
    override fun accept(it: Optional<Room>) {
        // An absent room, or a room whose admin is another user, takes the local-only branch.
        if (it.isPresent && it.get()!!.let { room -> room.admin == manager.imydApp.userName }) {
            manager.imydApp.xmppService.revokeMultiUserChatMembership(mainRoomJid, memberJid.jid).subscribe(ConversationsManagerRemoveFromChat2Consumer(this))
        } else {
            manager.repository.markParticularRoomUserAsRemoved(mainRoomJid.name, userName)
        }
    }

}
