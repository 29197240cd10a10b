/*
 * Models an empty <event> element in the jabber:client namespace that carries jid, roomJID and
 * type attributes. toXML writes those three attributes onto a self-closing element. The nested
 * Provider reads the same attribute names back from parsed XML into a new instance, so writing and
 * parsing stay symmetric only while both use the shared attribute constants.
 */
package com.velsavio.xmppclient.networking.extension;

import com.velsavio.logs.IMLog;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class EventExtension implements ExtensionElement {

	private final static String TAG = EventExtension.class.getSimpleName();

	public final static String NAMESPACE = "jabber:client";
	public final static String ELEMENT = "event";

	/**
	 * Attribute names shared by toXML and Provider, so changing one changes both the written and
	 * the parsed form.
	 */
	private static final String ATTRIBUTE_JID = "jid";
	private static final String ATTRIBUTE_ROOM_JID = "roomJID";
	private static final String ATTRIBUTE_TYPE = "type";

	/**
	 * String values for the type attribute.
	 */
	public static final String TYPE_ADD = "add";
	public static final String TYPE_REMOVED = "removed";

	private String jid;
	private String roomJid;
	private String eventType;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	@Override
	public CharSequence toXML(String enclosingNamespace) {
		// Passing this makes the builder open the tag with getElementName and getNamespace, giving
		// <event xmlns='jabber:client' ...>.
		XmlStringBuilder stringBuilder = new XmlStringBuilder(this);
		stringBuilder.attribute(ATTRIBUTE_JID, getJid());
		stringBuilder.attribute(ATTRIBUTE_ROOM_JID, getRoomJid());
		stringBuilder.attribute(ATTRIBUTE_TYPE, getEventType());
		// The element has no child content, so it is closed as a self-closing tag right after the
		// attributes.
		stringBuilder.closeEmptyElement();
		return stringBuilder;
	}

	@Override
	public String toString() {
		return "EventExtension{" +
				"jid='" + jid + '\'' +
				", roomJid='" + roomJid + '\'' +
				", eventType='" + eventType + '\'' +
				'}';
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * EmbeddedExtensionProvider hands over the element's attributes as a map plus any parsed child
	 * extensions; only the attributes are used here and the children are ignored.
	 */
	public static class Provider extends EmbeddedExtensionProvider<EventExtension> {

		@Override
		protected EventExtension createReturnExtension(String currentElement, String currentNamespace,
													   Map<String, String> attributeMap, List<? extends ExtensionElement> content) {

			EventExtension eventExtension = new EventExtension();
			// A missing attribute gives null from the map, and the field stays null.
			eventExtension.setJid(attributeMap.get(ATTRIBUTE_JID));
			eventExtension.setRoomJid(attributeMap.get(ATTRIBUTE_ROOM_JID));
			eventExtension.setEventType(attributeMap.get(ATTRIBUTE_TYPE));

			IMLog.v(TAG, "event type -" + eventExtension.getEventType());
			return eventExtension;
		}

	}

}
