package com.elrivia.networking

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.velsavio.utils.UniversalDateFormat
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Used to allow gson to serialize/deserialize Date objects based on the defined API date-time format.
 */
class GsonDateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    @Synchronized
    override fun serialize(date: Date, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe. The
        // output uses ASCII digits, follows the device's default time zone and ends in a numeric offset.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        return JsonPrimitive(format.format(date))
    }

    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type,
                             jsonDeserializationContext: JsonDeserializationContext): Date {
        // UniversalDateFormat does the parsing, so accepted input need not match the pattern
        // above. A non-primitive element makes asString throw.
        return UniversalDateFormat.parseDate(jsonElement.asString)
    }
}
