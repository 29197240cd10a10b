/*
 * A Smack stanza extension that marks a room as archived or unarchived, with a provider to parse
 * it and a filter that matches stanzas carrying it. All three share the element name and namespace
 * from the companion object.
 */
package com.velsavio.xmppclient.networking.extension

import org.jivesoftware.smack.filter.StanzaExtensionFilter
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider
import org.jivesoftware.smack.util.XmlStringBuilder

class ArchiveRoomExtension : ExtensionElement {
    var isArchived: Boolean = false

    override fun toXML(enclosingNamespace: String?): CharSequence {
        // Writes the flag as a status attribute on an empty element, e.g. status="archived".
        return XmlStringBuilder(this).attribute("status", if (isArchived) "archived" else "unarchived").closeEmptyElement()
    }

    override fun getElementName(): String {
        return ELEMENT
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    class Provider: EmbeddedExtensionProvider<ArchiveRoomExtension>() {
        override fun createReturnExtension(
            currentElement: String?,
            currentNamespace: String?,
            attributeMap: Map<String, String>?,
            content: List<ExtensionElement>?
        ): ArchiveRoomExtension {
            return ArchiveRoomExtension().apply {
                // True only when a StandardExtensionElement child named "status" has the text
                // "archived"; null or empty content gives false.
                isArchived = (content?.firstOrNull { it is StandardExtensionElement && it.elementName == "status" } as? StandardExtensionElement)?.text == "archived"
            }
        }
    }

    class ArchiveRoomFilter: StanzaExtensionFilter(ELEMENT, NAMESPACE)

    companion object {
        val ELEMENT = "unArchiveStanza"
        val NAMESPACE = "http://imyourdoc.com/protocol/muc#room"
    }
}
