/*
 * Declares the operations a network client module offers. These cover taking a config and packet
 * listener, connecting, disconnecting and logging out, and sending stanzas, presences and event
 * notifications. They also cover working with multi-user rooms and the roster, and uploading an
 * avatar. Most operations report their outcome as a primitive boolean, and the nested
 * XmppConnectionListener receives connection-state changes.
 */
package com.velsavio.xmppclient.networking;

import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.EventType;
import com.velsavio.xmppclient.networking.model.PresenceType;
import com.velsavio.xmppclient.networking.model.ResponseResult;
import com.velsavio.xmppclient.networking.model.XmppConfig;

import java.util.List;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jxmpp.jid.EntityFullJid;

/**
 * Abstract behavior of network clients. Initializes connection to servers and processes outgoing
 * requests associated with sending network packets.
 */
interface XmppModule {

	void setXmppPacketListener(XmppPacketListener callback);

	void setConfig(XmppConfig config);

	boolean connect();

	boolean disconnect();

	/**
	 * Returns a boxed Boolean, unlike its siblings, so callers must allow for null.
	 */
	Boolean changeGroupName(ImydJid roomName, String roomSubject);

	boolean revokeMultiUserChatMembership(ImydJid roomJid, String userJid);

	boolean uploadAvatar(byte[] photo);

	Chat createChat(String jid);

	ResponseResult<EntityFullJid> getUser();

	Roster getRoster();

	boolean sendStanza(Stanza stanza);

	boolean isConnected();

	boolean haveRoster(String jid);

	boolean sendPresence(String nickname, PresenceType presenceType);

	boolean logout();

	/**
	 * This overload also takes the Smack message type of the chat the event concerns; the overload
	 * below omits it.
	 */
	boolean sendEventNotification(EventType type, ImydJid jid, String eventContent, Message.Type chatType);

	boolean sendEventNotification(EventType type, ImydJid jid, String eventContent);

	MultiUserChat getOrCreateMultiUserChat(ImydJid roomJid);

	RoomInfo getRoomInfoById(ImydJid roomJid);

	boolean subscribeRoomMembers(List<ImydJid> usernames);

	void handleExceptionFromModule(Throwable throwable);

	interface XmppConnectionListener {

		void authorized();

		void connected();

		void connecting();

		void disconnected();

		/**
		 * This overload of disconnected also carries an exception.
		 */
		void disconnected(Exception ex);
	}
}
