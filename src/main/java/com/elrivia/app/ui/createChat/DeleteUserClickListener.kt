package com.elrivia.app.ui.createChat

import android.content.DialogInterface
import com.velsavio.domain.model.contacts.ContactDetail
import io.reactivex.android.schedulers.AndroidSchedulers

internal class DeleteUserClickListener(val activity: CreateChatActivity, val contactDetail: ContactDetail) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
            // Lookup, extraction and revocation run before the switch to the main thread. The
            // contact lists' changes and the success and error consumers run there.
            activity.viewModel.imydApp.xmppService
                .getOrCreateMultiUserChat(activity.conversation!!.jid)
                .map(MultiUserChatExtractor)
                .doOnNext(RemoveMembershipConsumer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RemoveUserSuccessConsumer(this), RemoveUserErrorConsumer(this))
        di.cancel()
    }
}
