/*
 * Callback interface through which SmackXmppModuleHelper hands parsed stanzas to the rest of the
 * client. The helper invokes it from Smack's asynchronous stanza listeners, and invokes
 * onBroadcastMessageReceived from an RxJava io thread, so implementations must not assume the
 * caller's thread.
 */
package com.velsavio.xmppclient.networking;

import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.EventType;
import com.velsavio.domain.model.Message;
import com.velsavio.xmppclient.networking.extension.EventExtension;

/**
 * Listener for packets from servers
 */

public interface XmppPacketListener {
	void onInvitationReceived(ImydJid imydJid);

	void onEventExtensionReceived(EventExtension eventExtension);

	/**
	 * Despite the names, the helper passes the event's stanza id first and the sender's full
	 * address third.
	 */
	void onEventReceived(String jid, EventType eventType, String roomJid);

	/**
	 * The helper passes the chat partner, the sender and, in the message slot, the stanza id; the
	 * fourth flag is true only for groupchat-typed messages.
	 */
	void onExtendedChatMessageReceived(String chatId, String local, String message,
			boolean notHostConferenceMessage, boolean isComposing, boolean hasBody);

	void onGroupMessageReceived(Message groupMessage);

	void onGroupDeleted(ImydJid roomJid);

	void onChatMessageReceived(Message chatMessage);

	void onBroadcastMessageReceived(Message broadcastMessage);

	void onGroupNameChanged(String roomName, String subjectRoomName);

	/**
	 * Called with the stanza id and the localpart of the room that sent the error.
	 */
	void onErrorMessageReceived(String idMessage, String roomName);

	void onErrorMessageReceived(boolean booleanMessage, String idMessage, String roomName);

	void onMemberAdded(ImydJid roomJid, ImydJid fullJid, boolean admin);

	void onMemberRemoved(ImydJid roomJid, ImydJid fullJid);

	void onMemberPromoted(ImydJid roomJid, ImydJid fullJid);

	void onMemberDemoted(ImydJid roomJid, ImydJid fullJid);

	void onUnArchiveReceived(ImydJid roomJid, boolean isArchived);

	void updateRoomMembers(ImydJid groupJid);

	void onPresenceReceived(String from, boolean subscribe, boolean hasAvatar);
}
