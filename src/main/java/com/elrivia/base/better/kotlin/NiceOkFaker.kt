package com.elrivia.base.better.kotlin

import android.arch.lifecycle.LiveData
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.kotlin.livedata.liveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Response
import com.elrivia.base.better.http.core.OkCallback
import com.elrivia.base.better.http.core.OkDownloadCallback
import com.elrivia.base.better.http.core.OkFaker
import com.elrivia.base.better.http.core.OkFunction
import com.elrivia.base.better.http.core.OkSource
import com.elrivia.base.better.http.core.extension.DownloadExtension
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.CancellationException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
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

/**
 * A part of a multipart form whose content is a ready request body.
 */
class BodyFromDataPart(val body: RequestBody, val fileName: String? = null)

/**
 * A part of a multipart form that uploads a file.
 */
class FileFormDataPart(val file: File, val mediaType: MediaType? = null)

/**
 * Kotlin face of [OkFaker]: one request, built in a block, run by [request] (callbacks on the
 * main thread), [execute] (on the calling thread) or [download]. Parameter values are sent as
 * text (a [RequestPairs] as its JSON); null values are left out.
 */
@Suppress("UNCHECKED_CAST")
class NiceOkFaker private constructor(private val method: String) {

    var tag: Any? = null

    private var url: String? = null
    private var client: OkHttpClient? = null
    private val queryParameters = ArrayList<Pair<String, Any?>>()
    private val formParameters = ArrayList<Pair<String, Any?>>()
    private var multipart = false
    private var responseMapper: ((Response) -> Any?)? = null
    private var errorMapper: ((Throwable) -> Any?)? = null
    private var onStart: (() -> Unit)? = null
    private var onSuccess: ((Any?) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var downloadExtension: DownloadExtension? = null
    private var onDownloadStart: (() -> Unit)? = null
    private var onDownloadProgress: ((Long, Long) -> Unit)? = null
    private var onDownloadSuccess: ((File) -> Unit)? = null
    private var onDownloadError: ((Throwable) -> Unit)? = null

    @Volatile
    private var faker: OkFaker? = null

    @Volatile
    private var canceled = false

    companion object {
        @JvmStatic
        @JvmOverloads
        fun get(url: String? = null, action: (NiceOkFaker.() -> Unit)? = null): NiceOkFaker =
            NiceOkFaker("GET").apply {
                if (url != null) url(url)
                action?.invoke(this)
            }

        @JvmStatic
        @JvmOverloads
        fun post(url: String? = null, action: (NiceOkFaker.() -> Unit)? = null): NiceOkFaker =
            NiceOkFaker("POST").apply {
                if (url != null) url(url)
                action?.invoke(this)
            }
    }

    fun url(url: String): NiceOkFaker = apply { this.url = url }

    fun url(action: () -> String): NiceOkFaker = apply { this.url = action() }

    fun client(client: OkHttpClient): NiceOkFaker = apply { this.client = client }

    fun client(action: () -> OkHttpClient): NiceOkFaker = apply { this.client = action() }

    fun tag(tag: Any?): NiceOkFaker = apply { this.tag = tag }

    fun queryParameters(vararg pairs: Pair<String, Any?>): NiceOkFaker = apply { queryParameters.addAll(pairs) }

    fun queryParameters(params: Map<String, Any?>): NiceOkFaker = apply { queryParameters.addAll(params.toList()) }

    fun queryParameters(action: Parameters.() -> Unit): NiceOkFaker = apply { queryParameters.addAll(Parameters().also(action).pairs) }

    fun formParameters(vararg pairs: Pair<String, Any?>): NiceOkFaker = apply { formParameters.addAll(pairs) }

    fun formParameters(params: Map<String, Any?>): NiceOkFaker = apply { formParameters.addAll(params.toList()) }

    fun formParameters(action: Parameters.() -> Unit): NiceOkFaker = apply { formParameters.addAll(Parameters().also(action).pairs) }

    /**
     * Like formParameters, but the body is sent as multipart form data, so files can go along.
     */
    fun formDataParts(vararg pairs: Pair<String, Any?>): NiceOkFaker = apply {
        multipart = true
        formParameters.addAll(pairs)
    }

    fun formDataParts(params: Map<String, Any?>): NiceOkFaker = apply {
        multipart = true
        formParameters.addAll(params.toList())
    }

    fun formDataParts(action: Parameters.() -> Unit): NiceOkFaker = apply {
        multipart = true
        formParameters.addAll(Parameters().also(action).pairs)
    }

    fun <T> mapResponse(mapper: (Response) -> T): NiceOkFaker = apply { responseMapper = mapper }

    fun <T> mapStringResponse(mapper: (String) -> T): NiceOkFaker = apply {
        responseMapper = { mapper(it.body!!.string()) }
    }

    fun <T> mapJsonResponse(mapper: (JsonObject) -> T): NiceOkFaker = apply {
        responseMapper = { mapper(it.body!!.string().toJsonObject()) }
    }

    /**
     * Turns a failure into a result; a mapper that throws passes the failure on.
     */
    fun <T> mapError(mapper: (Throwable) -> T): NiceOkFaker = apply { errorMapper = mapper }

    fun onStart(action: () -> Unit): NiceOkFaker = apply { onStart = action }

    fun onComplete(action: () -> Unit): NiceOkFaker = apply { onComplete = action }

    fun onStartAndComplete(start: () -> Unit, complete: () -> Unit): NiceOkFaker = apply {
        onStart = start
        onComplete = complete
    }

    fun <T> onSuccess(action: (T) -> Unit): NiceOkFaker = apply { onSuccess = { action(it as T) } }

    fun onSimpleSuccess(action: () -> Unit): NiceOkFaker = apply { onSuccess = { action() } }

    fun onError(action: (Throwable) -> Unit): NiceOkFaker = apply { onError = action }

    fun <T> onResult(success: (T) -> Unit, error: (Throwable) -> Unit): NiceOkFaker = apply {
        onSuccess = { success(it as T) }
        onError = error
    }

    fun downloadExtension(extension: DownloadExtension): NiceOkFaker = apply { downloadExtension = extension }

    fun downloadExtension(action: () -> DownloadExtension): NiceOkFaker = apply { downloadExtension = action() }

    fun onDownloadStart(action: () -> Unit): NiceOkFaker = apply { onDownloadStart = action }

    fun onDownloadProgress(action: (Long, Long) -> Unit): NiceOkFaker = apply { onDownloadProgress = action }

    fun onDownloadSuccess(action: (File) -> Unit): NiceOkFaker = apply { onDownloadSuccess = action }

    fun onDownloadError(action: (Throwable) -> Unit): NiceOkFaker = apply { onDownloadError = action }

    fun isCanceled(): Boolean = canceled

    fun cancel() {
        canceled = true
        faker?.cancel()
    }

    private fun build(): OkFaker {
        val faker = if (method == "GET") OkFaker.newGet(client, url) else OkFaker.newPost(client, url)
        faker.tag(tag)
        queryParameters.forEach { (key, value) -> faker.addQueryParameter(key, value) }
        formParameters.forEach { (key, value) ->
            when {
                value is FileFormDataPart -> faker.addFormDataPart(key, value.mediaType, value.file)
                value is BodyFromDataPart -> faker.addFormDataPart(key, value.fileName, value.body)
                multipart -> faker.addFormDataPart(key, value)
                else -> faker.addFormParameter(key, value)
            }
        }
        val mapper = responseMapper
        if (mapper != null) faker.mapResponse(OkFunction<Response, OkSource<Any?>> { OkSource.just(mapper(it)) })
        val errorMapper = errorMapper
        if (errorMapper != null) {
            faker.mapResponseEvenError(
                OkFunction<Response, OkSource<Any?>> { OkSource.just(if (mapper != null) mapper(it) else it.body!!.string()) },
                OkFunction<Throwable, OkSource<Any?>> { OkSource.just(errorMapper(it)) })
        }
        this.faker = faker
        if (canceled) faker.cancel()
        return faker
    }

    /**
     * Sends the request; onStart, then onSuccess or onError, then onComplete run on the main
     * thread.
     */
    fun request(): NiceOkFaker = apply {
        build().enqueue(object : OkCallback<Any?> {
            override fun onStart() {
                this@NiceOkFaker.onStart?.invoke()
            }

            override fun onSuccess(value: Any?) {
                this@NiceOkFaker.onSuccess?.invoke(value)
            }

            override fun onError(error: Throwable) {
                this@NiceOkFaker.onError?.invoke(error)
            }

            override fun onComplete() {
                this@NiceOkFaker.onComplete?.invoke()
            }
        })
    }

    /**
     * Runs on the calling thread and returns the mapped result (the body text without a
     * mapping); failures are thrown.
     */
    @Throws(Exception::class)
    fun <T> execute(): T = build().execute<T>()

    @Throws(Exception::class)
    fun rawExecute(): Response = build().mapResponse(OkFunction<Response, OkSource<Response>> { OkSource.just(it.newBuilder().body(it.body!!.bytes().toResponseBody(it.body!!.contentType())).build()) }).execute<Response>()

    /**
     * Downloads into the download extension's file.
     */
    fun download(): NiceOkFaker = apply {
        build().downloadExtension(downloadExtension).enqueue(object : OkDownloadCallback {
            override fun onStart() {
                onDownloadStart?.invoke()
            }

            override fun onProgress(progress: Long, total: Long) {
                onDownloadProgress?.invoke(progress, total)
            }

            override fun onSuccess(file: File) {
                onDownloadSuccess?.invoke(file)
            }

            override fun onError(error: Throwable) {
                onDownloadError?.invoke(error)
            }

            override fun onCancel() {
                onDownloadError?.invoke(CancellationException("canceled"))
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Receiver of the parameter blocks: "key" - value, or minus(key, value).
     */
    class Parameters {
        internal val pairs = ArrayList<Pair<String, Any?>>()

        @JvmName("minusPair")
        infix operator fun String.minus(value: Any?) {
            minus(this, value)
        }

        fun minus(key: String, value: Any?) {
            pairs.removeAll { it.first == key }
            pairs.add(key to value)
        }
    }
}
