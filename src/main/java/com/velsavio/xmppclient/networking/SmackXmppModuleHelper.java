/*
 * Connects a Smack XMPPTCPConnection to one XmppPacketListener. Each static method registers
 * asynchronous stanza listeners, plus ChatManager incoming and outgoing listeners in the delivery
 * setup, that pick stanzas by type or extension. The listeners turn those stanzas into strings,
 * ImydJid values or domain messages through SmackModelFactory and pass them to the callback. No
 * state is kept beyond what the lambdas capture: the connection, the listener and, for deliveries,
 * a nickname read once at registration. Each call adds a fresh set of listeners, so calling a
 * setup method twice on the same connection delivers each matching stanza twice.
 */
package com.velsavio.xmppclient.networking;

import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.networking.extension.ArchiveRoomExtension;
import com.velsavio.xmppclient.networking.extension.EventExtension;
import com.velsavio.xmppclient.networking.model.ExtensionElement;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MUCRole;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.parts.Localpart;

class SmackXmppModuleHelper {

	private static final String TAG = SmackXmppModuleHelper.class.getSimpleName();

	/**
	 * Returns the localpart of the connection's own JID, so user1@host/res gives user1. Returns
	 * null when the connection, its user or the localpart is absent, and callers pass that null on
	 * to SmackModelFactory.createMessage.
	 */
	private static String getNickname(XMPPTCPConnection xmppConnection) {
		String nickname = null;
		if (xmppConnection != null && xmppConnection.getUser() != null) {
			Localpart localpart = xmppConnection.getUser().getLocalpartOrNull();
			if (localpart != null) {
				nickname = localpart.toString();
			}
		}
		return nickname;
	}

	static void setUpChatListener(XMPPTCPConnection connection, XmppModule xmppModule,
			XmppPacketListener xmppPacketListener) {
		// Without a connection nothing is registered, and the caller gets only a warning log, not
		// an error.
		if (connection == null) {
			IMLog.w(TAG, "setUpChatListener: is not connected. Skip");
			return;
		}
		if (xmppPacketListener == null) {
			IMLog.e(TAG, "setUpChatListener: cannot init listeners due null xmppPacketListener");
			return;
		}

		IMLog.d(TAG, "setUpChatListener");
		//listener for event extensions
		connection.addAsyncStanzaListener(stanza -> {
			// The filter only guarantees that some extension with this element and namespace is
			// present; the cast assumes it was parsed as an EventExtension.
			EventExtension eventExtension = (EventExtension) stanza
					.getExtension("event", "jabber:client");
			xmppPacketListener.onEventExtensionReceived(eventExtension);
		}, new StanzaExtensionFilter("event", "jabber:client"));

		//listener for event message (Writing..., Recording..., Delivered, Displayed, and other)
		connection.addAsyncStanzaListener(stanza -> {
			IMLog.d(TAG, "Event message, " + stanza.getStanzaId());
			// Stanzas that SmackModelFactory cannot map come back as null and are dropped.
			// Otherwise the id and event type come from the extension and the sender comes from
			// the stanza.
			ExtensionElement extensionElement = SmackModelFactory.getExtensionElement(stanza);
			if (extensionElement != null) {
				xmppPacketListener.onEventReceived(extensionElement.getStanzaId(),
						extensionElement.getEventType(), stanza.getFrom().toString());
			}
		}, new StanzaExtensionFilter("x", "jabber:x:event"));

		//listener for individual chat message
		connection.addAsyncStanzaListener(stanza -> {
			IMLog.d(TAG, "Chat message, " + stanza.getStanzaId());
			// The nickname is read from the connection on every message, so it follows the
			// currently bound user.
			xmppPacketListener.onChatMessageReceived(SmackModelFactory.createMessage((org.jivesoftware.smack.packet.Message) stanza, getNickname(connection)));
		}, MessageTypeFilter.CHAT);

		//listener on create/rename group message
		connection.addAsyncStanzaListener(stanza -> {
			IMLog.d(TAG, "Result message , " + stanza.getStanzaId());
			// Only disco#info results that advertise a conference/text identity count as room-name
			// updates; every other IQ result is ignored.
			if (stanza instanceof DiscoverInfo && ((DiscoverInfo) stanza).hasIdentity("conference", "text")) {
				DiscoverInfo discoverInfo = (DiscoverInfo) stanza;
				List<DiscoverInfo.Identity> roomInfo = discoverInfo.getIdentities();
				// The name comes from the last identity, so identities [A, B] report the room as
				// B. The empty-list case yields an empty name, although hasIdentity above already
				// requires at least one identity.
				String roomName = roomInfo.isEmpty() ? "" : roomInfo.get(roomInfo.size() - 1).getName();
				for (DiscoverInfo.Identity id : roomInfo) {
					IMLog.d(TAG, "Iterator values...... " + id.getName());
				}

				// The sender of the result is passed as the room address.
				xmppPacketListener.onGroupNameChanged(discoverInfo.getFrom().toString(), roomName);

			}
		}, IQTypeFilter.RESULT);

		//TODO Do not process ping and other IQ stanza's always similarly, we have to improve its.
		connection
				.addAsyncStanzaListener(stanza -> {
					// Ping requests are answered with the matching pong; other get IQs receive no
					// reply from this listener.
					if (stanza instanceof Ping) {
						connection.sendStanza(((Ping) stanza).getPong());
					}
				}, IQTypeFilter.GET);

		connection.addAsyncStanzaListener(stanza -> {
			// Error IQs are only logged; no callback is made.
			IMLog.d(TAG, "Error message , " + stanza.getStanzaId());
		}, IQTypeFilter.ERROR);

		//listener on group chat message
		connection.addAsyncStanzaListener(stanza -> {
			IMLog.d(TAG, "GroupChat message , " + stanza.getStanzaId());
			org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) stanza;

			// Branch order matters. A message with neither body nor subject is dropped, and a
			// subject without a body is a room-name change. For example, a stanza with subject
			// Team and no body becomes onGroupNameChanged(roomLocalpart, Team).
			if (msg.getBody() == null && ((org.jivesoftware.smack.packet.Message) stanza).getSubject() == null) {
				IMLog.d(TAG, "GroupChat message , " + stanza.getStanzaId() + ", Skipping - no body and no subject");
			} else if (msg.getBody() == null && msg.getSubject() != null) {
				// Only the localpart of the room address is passed on, and getLocalpartOrThrow
				// throws if the sender has none.
				String groupNAme = msg.getFrom().getLocalpartOrThrow().toString();
				xmppPacketListener.onGroupNameChanged(groupNAme, msg.getSubject());

			} else if (msg.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
				xmppPacketListener.onErrorMessageReceived(msg.getStanzaId(),
						msg.getFrom().getLocalpartOrThrow().toString());
			} else {
				xmppPacketListener.onGroupMessageReceived(SmackModelFactory.createMessage(msg, getNickname(connection)));
			}

		}, MessageTypeFilter.GROUPCHAT);

		//listener for managing errors
		connection.addAsyncStanzaListener(stanza -> {
			IMLog.e(TAG, "Error message , " + stanza);
			// The first argument tells the callback whether the error message carried a body; the
			// sender is passed as its full address.
			org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) stanza;
			xmppPacketListener
					.onErrorMessageReceived(msg.getBody() != null, msg.getStanzaId(), msg.getFrom().toString());
		}, MessageTypeFilter.ERROR);
	}

	/**
	 * Shared by the ChatManager incoming and outgoing listeners. Error-typed messages go to the
	 * error callback. Other messages are reported as an extended chat event, and their body is
	 * then checked off-thread for broadcast JSON.
	 */
	private static void processChatMessage(
			Chat chat,
			org.jivesoftware.smack.packet.Message message,
			String nickname,
			XmppPacketListener xmppPacketListener
	) {
		IMLog.d(TAG,
				"Chat message received: chat=" + chat.getXmppAddressOfChatPartner()
						.toString() + ", message=" + message
						.getStanzaId()
		);

		if (message.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
			xmppPacketListener
					.onErrorMessageReceived(message.getBody() != null, message.getStanzaId(),
							message.getFrom().toString());
		} else {
			String chatWith = chat.getXmppAddressOfChatPartner().toString();
			// Smack clears the from of outgoing stanzas (FromMode.OMITTED): those are our own.
			String fromJid = message.getFrom() != null ? message.getFrom().toString() : nickname;
			boolean isGroupMessage = message.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat;
			boolean composingState = false;
			// Each extension is serialised to XML and searched for a literal composing element.
			// Any match sets the flag, and the namespace is not checked.
			for (org.jivesoftware.smack.packet.ExtensionElement extension : message.getExtensions()) {
				String xml = extension.toXML(null).toString();
				if (xml.contains("<composing/>")) {

					composingState = true;
				}
			}
			xmppPacketListener.onExtendedChatMessageReceived(chatWith, fromJid, message.getStanzaId(),
					isGroupMessage, composingState, message.getBody() != null);

			// Broadcast messages are JSON bodies with "vers" == 7
			Observable.fromCallable(() -> {
				// Runs on an RxJava io thread with the result discarded, so the broadcast callback
				// arrives later, and on another thread, than the extended-chat callback above.
				if (message.getBody() != null) {
					// A body that is not JSON, or JSON without a vers convertible to an int,
					// throws JSONException and is ignored, so plain text messages never reach the
					// broadcast callback.
					try {
						new JSONObject(message.getBody());
						if (new JSONObject(message.getBody()).getInt("vers") == 7) {
							xmppPacketListener.onBroadcastMessageReceived(
									SmackModelFactory.createMessage(message, nickname));
						}
					}
					catch (JSONException ignored) {}
				}
				return true;
			})
					.subscribeOn(Schedulers.io())
					.subscribe();
		}
	}

	static void setUpListenersForDeliveries(XMPPTCPConnection connection,
			XmppPacketListener xmppPacketListener) {
		// Unlike setUpChatListener, this also skips registration when the connection exists but is
		// not connected.
		if (connection == null || !connection.isConnected()) {
			return;
		}
		ChatManager chatManager = ChatManager.getInstanceFor(connection);
		// Read once here and captured by every listener below, so it stays the value it had at
		// registration.
		final String nickname = getNickname(connection);
		//listeners on incoming and outgoing chat messages
		chatManager.addIncomingListener((from, msg, chat) -> processChatMessage(chat, msg, nickname, xmppPacketListener));
		chatManager.addOutgoingListener((to, msg, chat) -> processChatMessage(chat, msg, nickname, xmppPacketListener));

		//listener on group invitations
		connection.addAsyncStanzaListener(stanza -> {
			IMLog.d(TAG, "Invitation received: packet=" + stanza.getStanzaId());
			// The filter guarantees a jabber:x:conference extension, and its room address is
			// wrapped in an ImydJid for the callback.
			GroupChatInvitation groupChatInvitation = stanza.getExtension("x", "jabber:x:conference");
			xmppPacketListener.onInvitationReceived(new ImydJid(groupChatInvitation.getRoomAddress()));
		}, new StanzaExtensionFilter("x", "jabber:x:conference"));

		connection.addAsyncStanzaListener(stanza -> {
			// The cast assumes ArchiveRoomFilter passes only Message stanzas that carry the
			// archive extension.
			Message message = (Message) stanza;
			ArchiveRoomExtension extension = (ArchiveRoomExtension) message.getExtension(ArchiveRoomExtension.Companion.getELEMENT(),
					ArchiveRoomExtension.Companion.getNAMESPACE());
			IMLog.i(TAG, "Unarchive received packet=" + String.valueOf(stanza) + ", roomJid=" + message.getFrom().getLocalpartOrNull().toString() + ", isArchived=" + extension.isArchived());
			xmppPacketListener.onUnArchiveReceived(new ImydJid(message.getFrom().toString()), extension.isArchived());
		}, new ArchiveRoomExtension.ArchiveRoomFilter());

		//listener on changing something related with participant
		connection.addAsyncStanzaListener(stanza -> {
			// Guards every later dereference of the stanza.
			if (stanza == null) {
				return;
			}
			IMLog.d(TAG, "Subscription received: packet=" + stanza.getStanzaId());

			// Handles presences not coming from a room
			ImydJid fromJid = new ImydJid(stanza.getFrom().toString());
			// Presences from non-room addresses feed onPresenceReceived with two flags: whether
			// the type is subscribe, and whether the serialised XML mentions the avatar namespace.
			// Processing then continues for every presence, room or not.
			if (!fromJid.isRoom()) {
				final boolean subscribe = ((org.jivesoftware.smack.packet.Presence) stanza)
						.getType() == Presence.Type.subscribe;
				String xmlString = stanza.toXML(null).toString();
				boolean hasAvatar = xmlString.contains("jabber:x:avatar");
				xmppPacketListener.onPresenceReceived(stanza.getFrom().toString(), subscribe, hasAvatar);
			}

			// The room address is the sender's bare JID, without the occupant resource.
			BareJid roomJid = stanza.getFrom().asBareJid();

			MUCUser mucUser = (MUCUser) stanza.getExtension("x", "http://jabber.org/protocol/muc#user");
			if (mucUser == null) {
				// If the extension didn't load, early return
				return;
			}


			// A destroy element reports the room as deleted, yet the item handling below still
			// runs for the same presence.
			if (mucUser.getDestroy() != null) {
				xmppPacketListener.onGroupDeleted(new ImydJid(roomJid.toString()));
			}

			MUCItem mucItem = mucUser.getItem();

			// This user is matched against the item by comparing the getName values of the two
			// ImydJid objects.
			ImydJid myJid = new ImydJid(connection.getUser().asBareJid().toString());
			// Logic to handle changes in MUC role and affiliation
			if (mucItem != null && mucItem.getJid() != null) {
				// Promotion and demotion callbacks fire only when the item refers to this user.
				if (new ImydJid(mucItem.getJid().toString()).getName().equals(myJid.getName())) {
					MUCAffiliation affiliation = mucItem.getAffiliation();
					MUCRole role = mucItem.getRole();
					if (MUCAffiliation.owner == affiliation && MUCRole.moderator == role) {
						IMLog.i(TAG, "promoted to admin, roomJid=" + roomJid.asUnescapedString() + ", user=" + mucItem.getJid()
								.asUnescapedString());
						xmppPacketListener.onMemberPromoted(new ImydJid(roomJid.asUnescapedString()),
								new ImydJid(mucItem.getJid().asUnescapedString()));
					}
					// For member affiliation with participant role, onMemberDemoted fires whatever
					// status codes are present; the status scan only decides whether to log.
					if (MUCAffiliation.member == affiliation && MUCRole.participant == role) {
						boolean hasAdded = false;
						boolean hasPrivateChat = false;
						// Stops scanning once both codes 110 and 100 have been seen, logging once
						// at that point.
						for (MUCUser.Status status : mucUser.getStatus()) {
							if (110 == status.getCode()) {
								hasPrivateChat = true;
							}
							if (100 == status.getCode()) {
								hasAdded = true;
							}
							if (hasAdded && hasPrivateChat) {
								IMLog.i(TAG, "member added, role: rooJid=" + roomJid.asUnescapedString());
								break;
							}
						}
						IMLog.i(TAG, "demoted from admin, roomJid=" + roomJid.asUnescapedString() + ", user=" + mucItem.getJid()
								.asUnescapedString());
						xmppPacketListener.onMemberDemoted(new ImydJid(roomJid.asUnescapedString()),
								new ImydJid(mucItem.getJid().asUnescapedString()));
					}

					// For none/none the scan logs only when code 321 is present; the removal
					// callback itself comes from the general check below.
					if (MUCAffiliation.none == affiliation && MUCRole.none == role) {
						for (MUCUser.Status status : mucUser.getStatus()) {
							if (321 == status.getCode()) {
								IMLog.i(TAG, "member removed: roomJid=" + roomJid.asUnescapedString());
								break;
							}
						}
					}
				}
				// Runs for every item that has a JID, this user's or another's. None affiliation
				// with none role means removal; anything else is reported as added, with admin
				// true only for owner affiliation. For example, affiliation admin with role
				// moderator gives onMemberAdded(room, jid, false).
				if (mucItem.getAffiliation() == MUCAffiliation.none && mucItem.getRole() == MUCRole.none) {
					xmppPacketListener.onMemberRemoved(new ImydJid(roomJid.asUnescapedString()),
							new ImydJid(mucItem.getJid()
									.asUnescapedString()));
				} else {
					xmppPacketListener.onMemberAdded(new ImydJid(roomJid.asUnescapedString()),
							new ImydJid(mucItem.getJid()
									.asUnescapedString()), mucItem.getAffiliation() == MUCAffiliation.owner);
				}
			}
		}, new StanzaTypeFilter(
				org.jivesoftware.smack.packet.Presence.class));
	}

}
