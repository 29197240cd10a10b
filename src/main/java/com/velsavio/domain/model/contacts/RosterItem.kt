package com.velsavio.domain.model.contacts

/**
 * Equality and hashCode use the constructor properties, including _jid, but never jid, which is
 * declared in the body.
 */
data class RosterItem
/**
 * Creates a new RosterItem using a XMPP address to identify the contact
 *
 * @param _jid the unique identifier of this contact
 */
constructor(

    /**
     * @return whether user has approved contact subscription
     */
    /**
     * Whether user has approved contact subscription
     *
     * @param approved whether user has approved contact subscription
     */
    var approved: Boolean = false,

    /**
     * @return the set of groups in which this contact belongs to
     */
    /**
     * Returns the group names for which this contact belongs to
     */
    var groupNames: MutableSet<String> = HashSet(),

    private var _jid: String = "",

    /**
     * @return returns this contact type
     */
    /**
     * Set the contact type
     *
     * @param type the contact type
     */
    var type: ItemType = ItemType.NONE,

    /**
     * @return returns the alias for this contact
     */
    /**
     * Sets an alias for this contact
     *
     * @param name the alias for this contact
     */
    var name: String = "",

    var subscriptionPending: Boolean = false
) {

    /**
     * XMPP jid would be @user@server.com and jid should contain only user name
     */
    var jid: String = _jid.split("@")[0]
        set(value) {
            field = if (value.contains("@")) {
                value.split("@")[0]
            } else {
                value
            }
        }


    // These follow the XMPP roster subscription states.
    enum class ItemType {
        NONE,
        TO,
        FROM,
        BOTH,
        REMOVE
    }

}
