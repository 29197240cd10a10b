package com.elrivia.base.better.kotlin

import android.arch.lifecycle.LiveData
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.kotlin.livedata.liveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Response
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun requestPairsOf(action: RequestPairs<Any?>.() -> Unit): MutableMap<String, Any> {
    val requestPairs = RequestPairs<Any?>().also(action)
    return requestPairs.unbox()
}

fun requestPairsOf(
    vararg pairs: Pair<String, Any?>,
    action: RequestPairs<Any?>.() -> Unit = {}
): MutableMap<String, Any> {
    val requestPairs = RequestPairs<Any?>()
    // Pairs go in before action runs, so action can overwrite them.
    requestPairs.putAll(pairs.toMap())
    return requestPairs.also(action).unbox()
}

fun requestPairsOf(
    copyFrom: Any,
    serializeNulls: Boolean = false,
    action: RequestPairs<Any?>.() -> Unit = {}
): MutableMap<String, Any> {
    val requestPairs = RequestPairs<Any?>()
    val jsonObject = when (copyFrom) {
        is String -> copyFrom.toJsonObject()
        is RequestPairs<*> -> copyFrom.toString().toJsonObject()
        else -> copyFrom.toJsonObject()
    }
    with(requestPairs) {
        jsonObject.entrySet()?.forEach { (key, value) ->
            if (value == null || (value.isJsonNull && serializeNulls)) {
                key - "$value"
            } else if (value.isJsonArray || value.isJsonObject) {
                // Nested arrays and objects are stored as their JSON text, so [1,2] becomes
                // "[1,2]".
                key - "$value"
            } else if (value.isJsonPrimitive) {
                // Primitives become strings, so 5 is sent as "5".
                key - value.asString
            }
        }
    }
    return requestPairs.also(action).unbox()
}


fun <T> NiceOkFaker.asFlow(): Flow<T?> = flow {
    // The flow is cold, so execute runs again on every collection.
    emit(execute())
}

fun <T> NiceOkFaker.asLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutInMillis: Long = 5000L
): LiveData<T?> = liveData(context, timeoutInMillis) {
    emit(execute<T>())
}

fun NiceOkFaker.asRawFlow(): Flow<Response> = flow {
    emit(rawExecute())
}

fun NiceOkFaker.asRawLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutInMillis: Long = 5000L
): LiveData<Response> = liveData(context, timeoutInMillis) {
    emit(rawExecute())
}
