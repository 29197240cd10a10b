/*
 * Lets Gson write an OutOfOfficeMode as a JSON string of its strValue, and turn such a string back
 * into a mode through OutOfOfficeMode.getEnum.
 */
package com.elrivia.networking

import com.elrivia.app.model.OutOfOfficeMode
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class OutOuOfficeModeAdapter : JsonSerializer<OutOfOfficeMode>, JsonDeserializer<OutOfOfficeMode> {

    @Synchronized
    override fun serialize(mode: OutOfOfficeMode, type: Type,
                           jsonSerializationContext: JsonSerializationContext): JsonElement {
        return JsonPrimitive(mode.strValue)
    }

    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type,
                             jsonDeserializationContext: JsonDeserializationContext): OutOfOfficeMode {
        // The raw text goes to getEnum unchanged, so getEnum alone decides what an unknown value
        // becomes, and a round trip holds only if it maps each strValue back.
        return OutOfOfficeMode.getEnum(jsonElement.asString)
    }
}
