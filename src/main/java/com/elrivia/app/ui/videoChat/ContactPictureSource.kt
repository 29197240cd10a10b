package com.elrivia.app.ui.videoChat

import com.elrivia.helpers.AvatarsHelper
import com.velsavio.domain.model.Contact
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ContactPictureSource : Function<Contact, ObservableSource<out Pair<Contact, String?>>> {
    override fun apply(contact: Contact) =
            AvatarsHelper
                    .getInstance()
                    .prepareContactPicture(contact.username)
                    .map(ContactWithPicture(contact))

}
