/*
 * Parses a jid string once, at construction, into a name, a resource and a room flag. It rejects
 * any text that does not have the one-to-one domain or the room domain right after an "@". The
 * companion builders first try the text as a full jid. When that throws NotAnImydJidException,
 * they append the domain chosen by the type or flag. Equality and hashing use only the parsed
 * parts, never the raw string.
 */
package com.velsavio.domain.funcional

import com.velsavio.domain.model.Type
import java.io.Serializable
import java.util.regex.Pattern

class ImydJid constructor(val jid: String) : Serializable {

    val TAG: String = javaClass.simpleName

    /**
     * These patterns must stay above the init block: Kotlin runs initializers in declaration
     * order, so init would otherwise see null patterns.
     */
    private val jidPattern = Pattern.compile("^.*@$domain\\/?.*\$")
    private val roomJidPattern = Pattern.compile("^.*@$roomDomain\\/?.*\$")
    private val namePattern = Pattern.compile("^(.*)@.*$domain")
    private val resourcePattern = Pattern.compile("^.*@.*$domain\\/(.*)\$")

    val isRoom: Boolean
    val name: String
    val resource: String

    override fun equals(other: Any?): Boolean {
        if (other !is ImydJid) return false
        if (name != other.name) return false
        if (resource != other.resource) return false
        if (isRoom != other.isRoom) return false
        return true
    }

    companion object {
        fun empty(): ImydJid {
            return ImydJid("@$domain")
        }

        fun createJid(name: String, jidType: Type): ImydJid {
            return try {
                ImydJid(name)
            } catch (e: NotAnImydJidException) {

                when (jidType) {
                    Type.BROADCAST, Type.ROOM -> {
                        ImydJid("$name@$roomDomain")
                    }
                    Type.ONE_TO_ONE -> {
                        ImydJid("$name@$domain")
                    }
                    else -> {
                        throw UnsupportedOperationException("Undefined type=$jidType")
                    }
                }
            }
        }

        fun createJid(name: String): ImydJid {
            return try {
                ImydJid(name)
            } catch (e: NotAnImydJidException) {
                ImydJid("$name@$domain")
            }
        }

        fun createJid(name: String, isRoom: Boolean): ImydJid {
            return try {
                ImydJid(name)
            } catch (e: NotAnImydJidException) {
                if (isRoom) ImydJid("$name@$roomDomain") else ImydJid("$name@$domain")
            }
        }

        fun createRoomJid(roomName: String): ImydJid {
            return try {
                ImydJid(roomName)
            } catch (e: NotAnImydJidException) {
                ImydJid("$roomName@$roomDomain")
            }
        }
    }

    init {
        if (!jidPattern.matcher(jid).matches() && !roomJidPattern.matcher(jid).matches()) {
            throw NotAnImydJidException("Can't parse jid")
        }
        isRoom = roomJidPattern.matcher(jid).matches()
        val namePatternMatcher = namePattern.matcher(jid)
        // namePattern also matches room jids, because the room domain ends with the one-to-one
        // domain.
        val name = if (namePatternMatcher.find()) namePatternMatcher.group(1) else ""
        this.name = name
        val resourcePatternMatcher = resourcePattern.matcher(jid)
        val resource = if (resourcePatternMatcher.find()) resourcePatternMatcher.group(1) else ""
        this.resource = resource
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + resource.hashCode()
        result = 31 * result + isRoom.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImydJid(jid='$jid', name='$name', resource='$resource', isRoom=$isRoom)"
    }
}
