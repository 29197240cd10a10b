/*
 * Bridges JSON text, Gson trees and typed objects through JsonUtils, with reified T supplying the
 * class, and adds named-field readers on JsonObject. The String parsers other than toJsonElement
 * catch every Throwable and yield null or an empty tree. The tree and Any ones let exceptions
 * propagate. Field readers fall back to a default only when the key is absent.
 */
@file:JvmName("GsonKt")

package com.elrivia.base.better.kotlin.helper

import com.elrivia.utils.JsonUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.BigInteger

/*
操作json对象必须进行系列方法扩展
 */
inline fun <reified T> String?.parseJsonObject() = try {
    // T::class.java drops type arguments, so a generic T such as List<Foo> reaches JsonUtils as
    // raw List; any exception becomes null, as does a null receiver.
    this?.let { JsonUtils.fromJson(it, T::class.java) }
} catch (ex: Throwable) {
    null
}

inline fun <reified T> String?.parseJsonArray() = try {
    this?.let { JsonUtils.fromJson<List<T>>(it, JsonUtils.getListType(T::class.java)) }
} catch (ex: Throwable) {
    null
}

/**
 * asJsonObject throws IllegalStateException when the element is not an object; asJsonArray below
 * does the same for non-arrays.
 */
inline fun <reified T> JsonElement.parseAsObject(): T = JsonUtils.fromJson(this.asJsonObject, T::class.java)

inline fun <reified T> JsonElement.parseAsArray(): List<T> = JsonUtils.fromJson(this.asJsonArray, JsonUtils.getListType(T::class.java))

inline fun <reified T> JsonObject.parse(): T = JsonUtils.fromJson(this, T::class.java)

inline fun <reified T> JsonArray.parse(): List<T> = JsonUtils.fromJson(this, JsonUtils.getListType(T::class.java))

/**
 * Null input and malformed text both collapse to a new empty JsonObject, so callers cannot tell
 * failure from {}.
 */
fun String?.toJsonObject() = try {
    this?.let { JsonUtils.fromJson(it, JsonObject::class.java) }
} catch (ex: Throwable) {
    null
} ?: JsonObject()

fun String?.toJsonArray() = try {
    this?.let { JsonUtils.fromJson(it, JsonArray::class.java) }
} catch (ex: Throwable) {
    null
} ?: JsonArray()

/**
 * Unlike the two above, parse errors propagate; only a null receiver yields null.
 */
fun String?.toJsonElement() = this?.let { JsonUtils.fromJson(it, JsonElement::class.java) }

/**
 * Round-trips through toJson text; only a null receiver falls back to an empty JsonObject, and
 * other failures propagate.
 */
fun Any?.toJsonObject() = this?.let { JsonUtils.fromJson(it.toJson(), JsonObject::class.java) } ?: JsonObject()

fun Any?.toJsonArray() = this?.let { JsonUtils.fromJson(it.toJson(), JsonArray::class.java) } ?: JsonArray()

fun Any?.toJsonOrNull(): String? = this?.let { JsonUtils.toJson(it) }

/**
 * A supplied Gson replaces JsonUtils for this call.
 */
fun Any.toJson(gson: Gson? = null): String = if (gson != null) gson.toJson(this) else JsonUtils.toJson(this)

/**
 * Unparseable text is caught and reported as false rather than thrown.
 */
fun String.isJsonArray() = try {
    JsonParser().parse(this)
} catch (ex: Throwable) {
    null
}?.isJsonArray ?: false

fun String.isJsonObject() = try {
    JsonParser().parse(this)
} catch (ex: Throwable) {
    null
}?.isJsonObject ?: false

inline fun <reified T> JsonObject.getAsObject(name: String): T = JsonUtils.fromJson(this[name], T::class.java)

inline fun <reified T> JsonObject.getAsList(name: String): List<T> = JsonUtils.fromJson(this[name], JsonUtils.getListType(T::class.java))

/**
 * Primitives give their text (number 3 gives "3"), arrays and objects their JSON text, and an
 * explicit JSON null gives defaultValue just like a missing key.
 */
fun JsonObject.getAsString(name: String, defaultValue: String? = null) = this[name]?.let { v ->
    if (v.isJsonPrimitive) {
        v.asString
    } else if (v.isJsonArray || v.isJsonObject) {
        v.toString()
    } else {
        null
    }
} ?: defaultValue

/**
 * Only a missing key triggers the default; a present JSON null or an unconvertible value makes the
 * asX accessors throw, here and in the readers below.
 */
fun JsonObject.getAsNumber(name: String, defaultValue: Number? = null) = this[name]?.asNumber ?: defaultValue

fun JsonObject.getAsDouble(name: String, defaultValue: Double = 0.0) = this[name]?.asDouble ?: defaultValue

fun JsonObject.getAsFloat(name: String, defaultValue: Float = 0f) = this[name]?.asFloat ?: defaultValue

fun JsonObject.getAsLong(name: String, defaultValue: Long = 0) = this[name]?.asLong ?: defaultValue

fun JsonObject.getAsInt(name: String, defaultValue: Int = 0) = this[name]?.asInt ?: defaultValue

fun JsonObject.getAsShort(name: String, defaultValue: Short = 0) = this[name]?.asShort ?: defaultValue

fun JsonObject.getAsByte(name: String, defaultValue: Byte? = null) = this[name]?.asByte ?: defaultValue

fun JsonObject.getAsBigDecimal(name: String, defaultValue: BigDecimal = BigDecimal.ZERO) = this[name]?.asBigDecimal ?: defaultValue

fun JsonObject.getAsBigInteger(name: String, defaultValue: BigInteger = BigInteger.ZERO) = this[name]?.asBigInteger ?: defaultValue

fun JsonObject.getAsBoolean(name: String, defaultValue: Boolean = false) = this[name]?.asBoolean ?: defaultValue

fun JsonObject.forEach(action: (Map.Entry<String, JsonElement>) -> Unit) = entrySet()?.forEach(action)

fun JsonObject.forEach(action: (String, JsonElement) -> Unit) = entrySet()?.forEach { action(it.key, it.value) }

fun JsonObject.forEachIndexed(action: (Int, Map.Entry<String, JsonElement>) -> Unit) = entrySet()?.forEachIndexed { i, o -> action(i, o) }

fun JsonObject.forEachIndexed(action: (Int, String, JsonElement) -> Unit) = entrySet()?.forEachIndexed { i, o -> action(i, o.key, o.value) }
