/*
 * Immutable pairing of an EventType with a stanza id; this is a plain model class, not the Smack
 * ExtensionElement interface.
 */
package com.velsavio.xmppclient.networking.model;

import com.velsavio.domain.model.EventType;

public class ExtensionElement {

	private final EventType eventType;

	private final String stanzaId;

	@Override
	public String toString() {
		// Output begins with "{," before the first field and puts each field on its own
		// tab-indented line.
		return "{,\n\teventType=" + eventType +
				",\n\tstanzaId=" + stanzaId +
				"}";
	}

	public ExtensionElement(EventType eventType, String stanzaId) {
		this.eventType = eventType;
		this.stanzaId = stanzaId;
	}

	public EventType getEventType() {
		return eventType;
	}

	public String getStanzaId() {
		return stanzaId;
	}

}
