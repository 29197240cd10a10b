/*
 * Reacts to XMPP roster and presence events. Added and deleted entries are reduced to their local
 * parts and queued in a debounced buffer. When the buffer flushes, a coroutine runs the add/remove
 * use case for each username in the batch. Added entries also prompt any pending invitation from
 * that user. A presence whose XML carries the vCard update namespace forces the contact's picture
 * to be prepared again. Updated entries are only logged.
 */
package com.elrivia.app.utils.listeners

import com.elrivia.app.DiComponentManager
import com.elrivia.app.contacts.ContactsManager
import com.elrivia.helpers.AvatarsHelper
import com.velsavio.logs.IMLog
import com.velsavio.rx.DebouncedBufferedOperations
import com.velsavio.usecase.OnUserAddRemoveInRosterUseCase
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.RosterListener
import org.jxmpp.jid.Jid
import org.jxmpp.util.XmppStringUtils
import javax.inject.Inject

class RosterListenerImpl @Inject constructor() : RosterListener {
    private val TAG = "${this::class.java.simpleName}_[from_xmpp]"

    @Inject internal lateinit var contactsManager: ContactsManager
    @Inject internal lateinit var onUserUpdateInRosterUseCase: OnUserAddRemoveInRosterUseCase

    init {
        // Injection must finish before any roster callback runs, because the callbacks and the
        // buffer's consumer read the lateinit fields.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope, so later batches can still
     * be launched.
     */
    internal val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The consumer gets a map. Iterating its keys runs the use case once per distinct username in
     * the flushed batch, off the calling thread.
     */
    private val debounceBuffer = DebouncedBufferedOperations<String, String>(Consumer {
        coroutineScope.launch{
            it.keys.forEach { username ->
                onUserUpdateInRosterUseCase.execute(
                    OnUserAddRemoveInRosterUseCase.Params(username)
                )
            }
        }
    })

    override fun entriesAdded(addresses: Collection<Jid>) {
        IMLog.i(TAG, "entriesAdded: addresses=${collectionToString(addresses)}")

        addToDebounceBuffer(addresses)

        // Domain-only JIDs have no local part and are skipped here and in addToDebounceBuffer.
        addresses.forEach {
            it.localpartOrNull?.let { username ->
                contactsManager.showPendingInvitationIfHaveFromUser(username.toString())
            }
        }
    }

    override fun entriesUpdated(addresses: Collection<Jid>) {
        IMLog.i(TAG, "entriesUpdated: addresses=${collectionToString(addresses)}")
    }

    override fun entriesDeleted(addresses: Collection<Jid>) {
        IMLog.i(TAG, "entriesDeleted: addresses=${collectionToString(addresses)}")

        addToDebounceBuffer(addresses)
    }

    override fun presenceChanged(presence: Presence) {
        // The whole stanza is serialized and substring-matched, so the marker counts wherever it
        // appears in the XML.
        val presenceAsString = presence.toXML(null).toString()
        val updateVCardString = "vcard-temp:x:update"
        if (presenceAsString.contains(updateVCardString)) {
            val username = XmppStringUtils.parseLocalpart(presence.from.toString())

            // The subscription is not kept. Success is only logged, and errors are logged rather
            // than rethrown.
            AvatarsHelper.getInstance().prepareContactPictureForce(username)
                .subscribe({(usernameKey, filePath) ->
                    IMLog.i(TAG, "prepareContactPictureForce: username=$username")
                }, { throwable ->
                    IMLog.e(TAG, "prepareContactPictureForce", throwable)
                })
        }
    }

    private fun addToDebounceBuffer(addresses: Collection<Jid>) {
        // The username is used as both key and value. Repeats of one user before a flush therefore
        // share one key.
        addresses
            .filter { it.localpartOrNull != null }
            .map { it.localpartOrNull!!.toString() }
            .forEach{ username ->
                debounceBuffer.add(username, username)
            }
    }

    private fun collectionToString(list: Collection<Jid>): String {
        // Each JID is followed by ", ", including the last. For example [a@x, b@x] gives "a@x,
        // b@x, " and an empty collection gives "".
        val builder = StringBuilder()
        list.forEach{
            builder.append(it.toString())
            builder.append(", ")
        }
        return builder.toString()
    }

}
