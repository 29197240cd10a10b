/*
 * Presence kinds as a plain enum of eight constants with no data.
 */
package com.velsavio.xmppclient.networking.model;

public enum PresenceType {

	AVAILABLE,
	UNAVAILABLE,
	SUBSCRIBE,
	SUBSCRIBED,
	UNSUBSCRIBE,
	UNSUBSCRIBED,
	ERROR,
	PROBE

}
