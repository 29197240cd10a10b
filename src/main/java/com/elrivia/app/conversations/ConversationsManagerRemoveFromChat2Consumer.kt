/*
 * After the revoke call emits, marks the member as removed in the local room record, using the
 * outer consumer's room name and user name. The Boolean result is not inspected, so any emitted
 * result marks the user as removed.
 */
package com.elrivia.app.conversations

import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.functions.Consumer

internal class ConversationsManagerRemoveFromChat2Consumer(val outer: ConversationsManagerRemoveFromChat2) : Consumer<ResponseResult<Boolean>> {
    override fun accept(it: ResponseResult<Boolean>) {
        outer.manager.repository.markParticularRoomUserAsRemoved(outer.mainRoomJid.name, outer.userName)
    }

}
