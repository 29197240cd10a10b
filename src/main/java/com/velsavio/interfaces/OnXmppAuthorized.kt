package com.velsavio.interfaces

/**
 * Lazy loading command issued once XMPP is authorized.
 *
 * @param nothing empty model
 */
data class OnXmppAuthorized(var nothing: Unit): Command()
