/*
 * Lets Gson write an ImydJid as a bare JSON string holding its jid, and read such a string back
 * into a new ImydJid.
 */
package com.elrivia.networking

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.velsavio.domain.funcional.ImydJid
import java.lang.reflect.Type

class GsonImydJidAdapter : JsonSerializer<ImydJid>, JsonDeserializer<ImydJid> {

    @Synchronized
    override fun serialize(imydJid: ImydJid, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
        return JsonPrimitive(imydJid.jid)
    }

    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type,
                             jsonDeserializationContext: JsonDeserializationContext): ImydJid {
        // asString throws for a JSON object, so an object where a string is expected fails
        // deserialization here.
        return ImydJid(jsonElement.asString)
    }
}
