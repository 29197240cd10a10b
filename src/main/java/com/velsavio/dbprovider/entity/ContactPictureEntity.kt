package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.contacts.ContactPicture

/**
 * This model store information about contact picture.
 * @param jid XMPP identifier
 * @param pathToLocalPhoto Path where is file
 */
data class ContactPictureEntity(
    var jid: String = "",
    var pathToLocalPhoto: String = ""
){
    /**
     * Converts to the domain model, copying jid and path unchanged.
     */
    fun toContactPicture(): ContactPicture = ContactPicture(
        jid = jid,
        pathToLocalPhoto = pathToLocalPhoto
    )

    /**
     * Inverse of toContactPicture, so a round trip keeps both fields.
     */
    constructor(contactPicture: ContactPicture) : this(
        jid = contactPicture.jid,
        pathToLocalPhoto = contactPicture.pathToLocalPhoto
    )

}
