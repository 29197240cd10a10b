/*
 * Builds Bundles from key/value pairs by picking the matching Bundle putter for each value's
 * runtime type. A LargeExtra is not put into the Bundle itself: LargeExtrasBag.add returns a
 * string that is stored under the key, and getLargeExtra later passes that string back to
 * LargeExtrasBag.get. Bundle and Intent readers and writers therefore have to be used as pairs on
 * the same key.
 */
package com.elrivia.base.better.kotlin.helper

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * A Bundle of the pairs: a LargeExtra is kept in memory (LargeExtrasBag) and only its key goes
 * into the Bundle; other values by their type.
 */
fun toBundle(vararg pairs: Pair<String, Any?>): Bundle {
    // The Bundle's initial capacity is the number of pairs.
    val bundle = Bundle(pairs.size)
    // When keys repeat, the last pair wins, because each put replaces the value already stored
    // under that key.
    pairs.forEach { (key, value) -> bundle.putValue(key, value) }
    return bundle
}

/**
 * Without this name, the receiver array would compile to the same JVM signature as the vararg
 * toBundle.
 */
@JvmName("arrayToBundle")
fun Array<out Pair<String, Any?>>.toBundle(): Bundle = toBundle(*this)

@JvmName("iterableToBundle")
fun Iterable<Pair<String, Any?>>.toBundle(): Bundle = toBundle(*toList().toTypedArray())

/**
 * The pairs follow the map's iteration order.
 */
@JvmName("mapToBundle")
fun Map<String, Any?>.toBundle(): Bundle = toBundle(*toList().toTypedArray())

/**
 * The function is named like the class, so callers can write Bundle("a" to 1) much like a
 * constructor.
 */
@Suppress("FunctionName")
fun Bundle(vararg pairs: Pair<String, Any?>): Bundle = toBundle(*pairs)

/**
 * Branch order matters. String comes before CharSequence and Bundle before Parcelable, since each
 * is a subtype of the later one. The typed arrays come before Serializable, since arrays are
 * Serializable too.
 */
@Suppress("UNCHECKED_CAST")
private fun Bundle.putValue(key: String, value: Any?) {
    when (value) {
        // A null value still stores the key, holding a null String.
        null -> putString(key, null)
        is LargeExtra -> putString(key, LargeExtrasBag.add(value))
        is Boolean -> putBoolean(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is Short -> putShort(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Double -> putDouble(key, value)
        is String -> putString(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Bundle -> putBundle(key, value)
        is Parcelable -> putParcelable(key, value)
        is BooleanArray -> putBooleanArray(key, value)
        is IntArray -> putIntArray(key, value)
        is LongArray -> putLongArray(key, value)
        is FloatArray -> putFloatArray(key, value)
        is DoubleArray -> putDoubleArray(key, value)
        is ByteArray -> putByteArray(key, value)
        is Array<*> -> when {
            // isArrayOf checks the array's declared component type, not its elements:
            // arrayOf<Any>("a") matches none of these three and goes to putSerializable.
            value.isArrayOf<String>() -> putStringArray(key, value as Array<String>)
            value.isArrayOf<CharSequence>() -> putCharSequenceArray(key, value as Array<CharSequence>)
            value.isArrayOf<Parcelable>() -> putParcelableArray(key, value as Array<Parcelable>)
            else -> putSerializable(key, value)
        }
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Bundle cannot hold $key of ${value.javaClass.name}; wrap it with largeExtraOf")
    }
}

/**
 * Wraps a value (of any type, null included) to travel in a Bundle by reference.
 */
fun largeExtraOf(value: Any?): LargeExtra = LargeExtra(value)

/**
 * Without this name, the extension would compile to the same JVM signature as largeExtraOf(Any?).
 */
@JvmName("toLargeExtra")
fun Any?.largeExtraOf(): LargeExtra = LargeExtra(this)

/**
 * A value that is already a LargeExtra is added as it is, not wrapped a second time.
 */
fun Bundle.putLargeExtra(key: String, value: Any?) {
    putString(key, LargeExtrasBag.add(value as? LargeExtra ?: LargeExtra(value)))
}

fun Intent.putLargeExtra(key: String, value: Any?) {
    putExtra(key, LargeExtrasBag.add(value as? LargeExtra ?: LargeExtra(value)))
}

/**
 * The value put under key with a LargeExtra; it can be read once.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Bundle?.getLargeExtra(key: String): T? = this?.getString(key)?.let { LargeExtrasBag.get(it) as T? }

/**
 * This reads the string that Intent.putLargeExtra stored, through getStringExtra.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Intent?.getLargeExtra(key: String): T? = this?.getStringExtra(key)?.let { LargeExtrasBag.get(it) as T? }

/**
 * The same, or defaultValue() when there is none.
 */
fun <T> Bundle?.getLargeExtra(key: String, defaultValue: () -> T): T = getLargeExtra<T>(key) ?: defaultValue()

/**
 * A missing key or a null value throws IllegalArgumentException with this message.
 */
fun <T : Parcelable> Bundle.requireParcelable(key: String): T =
    requireNotNull(getParcelable(key)) { "no $key in the arguments" }

fun <T : Parcelable> Intent.requireParcelableExtra(key: String): T =
    requireNotNull(getParcelableExtra(key)) { "no $key in the intent" }
