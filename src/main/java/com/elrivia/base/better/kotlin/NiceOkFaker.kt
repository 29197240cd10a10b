/*
 * Builds one HTTP request on top of OkFaker and runs it through callbacks, a blocking call, a
 * download, a Flow or a LiveData. Builder calls only record settings in fields. Each run method
 * then calls build(), which copies those settings into a fresh OkFaker and stores it in the
 * volatile faker field so cancel() can reach it. requestPairsOf flattens pairs, objects or JSON
 * text into a map of string values through RequestPairs. Typed<T> overrides every builder call to
 * return itself, so the mapped result type stays known along the chain.
 */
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
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.CancellationException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Fills a new RequestPairs through the block and returns what its unbox() gives.
 */
fun requestPairsOf(action: RequestPairs.() -> Unit): MutableMap<String, Any> {
    val requestPairs = RequestPairs().also(action)
    return requestPairs.unbox()
}

fun requestPairsOf(
    vararg pairs: Pair<String, Any?>,
    action: RequestPairs.() -> Unit = {}
): MutableMap<String, Any> {
    val requestPairs = RequestPairs()
    // The pairs go in first and the block runs after them, so the block sees them.
    requestPairs.putAll(pairs.toMap())
    return requestPairs.also(action).unbox()
}

fun requestPairsOf(
    copyFrom: Any,
    serializeNulls: Boolean = false,
    action: RequestPairs.() -> Unit = {}
): MutableMap<String, Any> {
    val requestPairs = RequestPairs()
    // A String is parsed as JSON text. A RequestPairs is first turned into text with toString and
    // then parsed. Any other object goes through toJsonObject directly.
    val jsonObject = when (copyFrom) {
        is String -> copyFrom.toJsonObject()
        is RequestPairs -> copyFrom.toString().toJsonObject()
        else -> copyFrom.toJsonObject()
    }
    with(requestPairs) {
        // Each entry is kept as a string. A JSON null is kept as the text "null" only when
        // serializeNulls is true. Otherwise it matches no branch, because JsonNull is neither an
        // array, an object nor a primitive, and the key is dropped. Arrays and objects keep their
        // JSON text, so [1,2] stays "[1,2]". Primitives go through asString, so the number 5
        // becomes "5" and the JSON string "a" becomes a without quotes.
        jsonObject.entrySet()?.forEach { (key, value) ->
            if (value == null || (value.isJsonNull && serializeNulls)) {
                key - "$value"
            } else if (value.isJsonArray || value.isJsonObject) {
                key - "$value"
            } else if (value.isJsonPrimitive) {
                key - value.asString
            }
        }
    }
    return requestPairs.also(action).unbox()
}


/**
 * A cold flow: each collection runs execute() again on the collector's thread, building a new
 * request, and a failure is thrown out of collect.
 */
fun <T> NiceOkFaker.asFlow(): Flow<T?> = flow {
    emit(execute())
}

/**
 * execute() runs inside the block of the project's liveData builder, which receives the given
 * context and timeout. A failure is thrown inside that block.
 */
fun <T> NiceOkFaker.asLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutInMillis: Long = 5000L
): LiveData<T?> = liveData(context, timeoutInMillis) {
    emit(execute<T>())
}

/**
 * Emits the whole Response, whose body rawExecute has already read into memory.
 */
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
 * text (a [RequestPairs] as its JSON); null values are left out. A response mapping gives the
 * request as a [Typed] of the mapped type, so onSuccess and onResult that follow it take that
 * type; `post<T> { }` gives it from the start.
 */
@Suppress("UNCHECKED_CAST")
open class NiceOkFaker private constructor(private val method: String) {

    /**
     * Copied onto the OkFaker each time build() runs.
     */
    var tag: Any? = null

    private var url: String? = null
    private var client: OkHttpClient? = null
    /**
     * Lists keep insertion order and duplicates, so a key added twice is handed to OkFaker twice.
     */
    private val queryParameters = ArrayList<Pair<String, Any?>>()
    private val formParameters = ArrayList<Pair<String, Any?>>()
    private val encodedFormParameters = ArrayList<Pair<String, Any?>>()
    /**
     * Once any formDataParts call sets this, every entry in formParameters goes out as a data
     * part, including entries added earlier through formParameters.
     */
    private var multipart = false
    /**
     * Mappers are stored with their types erased. The result is cast to T only inside the
     * onSuccess wrappers.
     */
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

    /**
     * Written by build() on the calling thread and read by cancel() on any thread. It holds only
     * the latest build, so an earlier run's OkFaker is no longer reachable from cancel().
     */
    @Volatile
    private var faker: OkFaker? = null

    /**
     * Never reset: once true, every later build() cancels its new OkFaker at once.
     */
    @Volatile
    private var canceled = false

    companion object {
        @JvmStatic
        @JvmOverloads
        fun get(url: String? = null, action: (NiceOkFaker.() -> Unit)? = null): NiceOkFaker =
            Typed<Any?>("GET").apply {
                if (url != null) url(url)
                action?.invoke(this)
            }

        /**
         * The renamed JVM name avoids a signature clash with the untyped get, because both lambda
         * parameters erase to the same function type.
         */
        @JvmStatic
        @JvmName("getTyped")
        fun <T> get(url: String? = null, action: Typed<T>.() -> Unit): Typed<T> =
            Typed<T>("GET").apply {
                if (url != null) url(url)
                action(this)
            }

        @JvmStatic
        @JvmOverloads
        fun post(url: String? = null, action: (NiceOkFaker.() -> Unit)? = null): NiceOkFaker =
            Typed<Any?>("POST").apply {
                if (url != null) url(url)
                action?.invoke(this)
            }

        @JvmStatic
        @JvmName("postTyped")
        fun <T> post(url: String? = null, action: Typed<T>.() -> Unit): Typed<T> =
            Typed<T>("POST").apply {
                if (url != null) url(url)
                action(this)
            }
    }

    open fun url(url: String): NiceOkFaker = apply { this.url = url }

    open fun url(action: () -> String): NiceOkFaker = apply { this.url = action() }

    open fun client(client: OkHttpClient): NiceOkFaker = apply { this.client = client }

    open fun client(action: () -> OkHttpClient): NiceOkFaker = apply { this.client = action() }

    open fun tag(tag: Any?): NiceOkFaker = apply { this.tag = tag }

    open fun queryParameters(vararg pairs: Pair<String, Any?>): NiceOkFaker = apply { queryParameters.addAll(pairs) }

    open fun queryParameters(params: Map<String, Any?>): NiceOkFaker = apply { queryParameters.addAll(params.toList()) }

    /**
     * Entries are copied in the order in which RequestPairs iterates them.
     */
    open fun queryParameters(action: RequestPairs.() -> Unit): NiceOkFaker = apply { queryParameters.addAll(RequestPairs().also(action).map { it.key to it.value }) }

    open fun formParameters(vararg pairs: Pair<String, Any?>): NiceOkFaker = apply { formParameters.addAll(pairs) }

    open fun formParameters(params: Map<String, Any?>): NiceOkFaker = apply { formParameters.addAll(params.toList()) }

    open fun formParameters(action: RequestPairs.() -> Unit): NiceOkFaker = apply { formParameters.addAll(RequestPairs().also(action).map { it.key to it.value }) }

    /**
     * Form parameters whose values are sent as they are, already encoded.
     */
    open fun encodedFormParameters(action: RequestPairs.() -> Unit): NiceOkFaker = apply { encodedFormParameters.addAll(RequestPairs().also(action).map { it.key to it.value }) }

    /**
     * Like formParameters, but the body is sent as multipart form data, so files can go along.
     */
    open fun formDataParts(vararg pairs: Pair<String, Any?>): NiceOkFaker = apply {
        // Nothing turns multipart off again.
        multipart = true
        formParameters.addAll(pairs)
    }

    open fun formDataParts(params: Map<String, Any?>): NiceOkFaker = apply {
        multipart = true
        formParameters.addAll(params.toList())
    }

    open fun formDataParts(action: RequestPairs.() -> Unit): NiceOkFaker = apply {
        multipart = true
        formParameters.addAll(RequestPairs().also(action).map { it.key to it.value })
    }

    /**
     * The cast holds because get and post only ever create Typed instances. T itself is unchecked,
     * so a wrong T surfaces as a ClassCastException where the value is used.
     */
    fun <T> mapResponse(mapper: (Response) -> T): Typed<T> = apply { responseMapper = mapper } as Typed<T>

    fun <T> mapStringResponse(mapper: (String) -> T): Typed<T> = apply {
        // string() reads the whole body as text, and an OkHttp body can be consumed only once.
        responseMapper = { mapper(it.body!!.string()) }
    } as Typed<T>

    fun <T> mapJsonResponse(mapper: (JsonObject) -> T): Typed<T> = apply {
        responseMapper = { mapper(it.body!!.string().toJsonObject()) }
    } as Typed<T>

    /**
     * The same with the JSON element type named: mapJsonResponse<Result, JsonObject> { }.
     */
    @JvmName("mapJsonElementResponse")
    fun <T, J : JsonElement> mapJsonResponse(mapper: (J) -> T): Typed<T> = apply {
        // The cast to J is unchecked, so a body of another JSON kind, such as an array when J is
        // JsonObject, fails only when mapper receives it.
        responseMapper = { mapper(JsonParser.parseString(it.body!!.string()) as J) }
    } as Typed<T>

    /**
     * Turns a failure into a result; a mapper that throws passes the failure on.
     */
    fun <T> mapError(mapper: (Throwable) -> T): NiceOkFaker = apply { errorMapper = mapper }

    open fun onStart(action: () -> Unit): NiceOkFaker = apply { onStart = action }

    open fun onComplete(action: () -> Unit): NiceOkFaker = apply { onComplete = action }

    open fun onStartAndComplete(onStart: () -> Unit, onComplete: () -> Unit): NiceOkFaker = apply {
        this.onStart = onStart
        this.onComplete = onComplete
    }

    /**
     * There is a single success slot: a later onSuccess, onSimpleSuccess or onResult replaces this
     * one.
     */
    fun <T> onSuccess(action: (T) -> Unit): NiceOkFaker = apply { onSuccess = { action(it as T) } }

    open fun onSimpleSuccess(action: () -> Unit): NiceOkFaker = apply { onSuccess = { action() } }

    open fun onError(action: (Throwable) -> Unit): NiceOkFaker = apply { onError = action }

    /**
     * Sets both the success and error slots, replacing whatever was set before.
     */
    fun <T> onResult(onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit): NiceOkFaker = apply {
        this.onSuccess = { onSuccess(it as T) }
        onError = onFailure
    }

    open fun downloadExtension(extension: DownloadExtension): NiceOkFaker = apply { downloadExtension = extension }

    open fun downloadExtension(action: () -> DownloadExtension): NiceOkFaker = apply { downloadExtension = action() }

    open fun onDownloadStart(action: () -> Unit): NiceOkFaker = apply { onDownloadStart = action }

    open fun onDownloadProgress(action: (Long, Long) -> Unit): NiceOkFaker = apply { onDownloadProgress = action }

    open fun onDownloadSuccess(action: (File) -> Unit): NiceOkFaker = apply { onDownloadSuccess = action }

    open fun onDownloadError(action: (Throwable) -> Unit): NiceOkFaker = apply { onDownloadError = action }

    fun isCanceled(): Boolean = canceled

    /**
     * The flag is set before faker is read, while build() stores faker before reading the flag.
     * Both fields are volatile, so in any interleaving at least one side sees the other and the
     * OkFaker gets canceled.
     */
    fun cancel() {
        canceled = true
        faker?.cancel()
    }

    private fun build(): OkFaker {
        // Any method other than "GET" becomes a POST; the companion creates only GET and POST.
        val faker = if (method == "GET") OkFaker.newGet(client, url) else OkFaker.newPost(client, url)
        faker.tag(tag)
        queryParameters.forEach { (key, value) -> faker.addQueryParameter(key, value) }
        // File and body parts are checked first, so they become data parts even without the
        // multipart flag. Other values follow the flag.
        formParameters.forEach { (key, value) ->
            when {
                value is FileFormDataPart -> faker.addFormDataPart(key, value.mediaType, value.file)
                value is BodyFromDataPart -> faker.addFormDataPart(key, value.fileName, value.body)
                multipart -> faker.addFormDataPart(key, value)
                else -> faker.addFormParameter(key, value)
            }
        }
        encodedFormParameters.forEach { (key, value) -> faker.addEncodedFormParameter(key, value) }
        // Copied into locals so the lambdas capture the mappers as they are at build time, and so
        // the nullable fields can be smart-cast.
        val mapper = responseMapper
        if (mapper != null) faker.mapResponse(OkFunction<Response, OkSource<Any?>> { OkSource.just(mapper(it)) })
        val errorMapper = errorMapper
        // With an error mapper, success still yields a value. When there is no response mapper,
        // that value is the body text, so a body of ok gives "ok".
        if (errorMapper != null) {
            faker.mapResponseEvenError(
                OkFunction<Response, OkSource<Any?>> { OkSource.just(if (mapper != null) mapper(it) else it.body!!.string()) },
                OkFunction<Throwable, OkSource<Any?>> { OkSource.just(errorMapper(it)) })
        }
        // Stored before the canceled check; see cancel().
        this.faker = faker
        if (canceled) faker.cancel()
        return faker
    }

    /**
     * Sends the request; onStart, then onSuccess or onError, then onComplete run on the main
     * thread.
     */
    fun request(): NiceOkFaker = apply {
        // Every call builds a new OkFaker, so calling request() twice sends the request twice.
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

    /**
     * execute, with null in place of a failure.
     */
    fun <T> safeExecute(): T? = try {
        // Only Exception is caught, so an Error still propagates.
        execute<T>()
    } catch (e: Exception) {
        null
    }

    /**
     * execute, with default in place of a failure.
     */
    fun <T> safeExecute(default: T): T = try {
        execute<T>()
    } catch (e: Exception) {
        default
    }

    fun <T> safeExecute(default: () -> T): T = try {
        execute<T>()
    } catch (e: Exception) {
        default()
    }

    @Throws(Exception::class)
    fun rawExecute(): Response = build().mapResponse(OkFunction<Response, OkSource<Response>> { OkSource.just(it.newBuilder().body(it.body!!.bytes().toResponseBody(it.body!!.contentType())).build()) }).execute<Response>()

    /**
     * Downloads into the download extension's file.
     */
    fun download(): NiceOkFaker = apply {
        // Each call builds and starts a new download with the stored extension.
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

            // A canceled download is reported through onDownloadError as a CancellationException.
            // There is no separate cancel callback.
            override fun onCancel() {
                onDownloadError?.invoke(CancellationException("canceled"))
            }

            // Nothing runs on completion; success and error each have their own callback.
            override fun onComplete() {
            }
        })
    }

    /**
     * The request with its mapped result type T: onSuccess, onResult and mapError take T, and
     * the other builder calls keep it.
     */
    class Typed<T> internal constructor(method: String) : NiceOkFaker(method) {

        /**
         * Renamed on the JVM because this overload erases to the same signature as the inherited
         * generic onSuccess. onTypedResult and mapTypedError are renamed for the same reason.
         */
        @JvmName("onTypedSuccess")
        fun onSuccess(action: (T) -> Unit): Typed<T> = apply { super.onSuccess<T>(action) }

        @JvmName("onTypedResult")
        fun onResult(onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit): Typed<T> = apply { super.onResult<T>(onSuccess, onFailure) }

        @JvmName("mapTypedError")
        fun mapError(mapper: (Throwable) -> T): Typed<T> = apply { super.mapError<T>(mapper) }

        /**
         * These overrides only narrow the return type to Typed<T>, so calls after a mapping keep
         * T.
         */
        override fun url(url: String): Typed<T> = apply { super.url(url) }

        override fun url(action: () -> String): Typed<T> = apply { super.url(action) }

        override fun client(client: OkHttpClient): Typed<T> = apply { super.client(client) }

        override fun client(action: () -> OkHttpClient): Typed<T> = apply { super.client(action) }

        override fun tag(tag: Any?): Typed<T> = apply { super.tag(tag) }

        override fun queryParameters(vararg pairs: Pair<String, Any?>): Typed<T> = apply { super.queryParameters(*pairs) }

        override fun queryParameters(params: Map<String, Any?>): Typed<T> = apply { super.queryParameters(params) }

        override fun queryParameters(action: RequestPairs.() -> Unit): Typed<T> = apply { super.queryParameters(action) }

        override fun formParameters(vararg pairs: Pair<String, Any?>): Typed<T> = apply { super.formParameters(*pairs) }

        override fun formParameters(params: Map<String, Any?>): Typed<T> = apply { super.formParameters(params) }

        override fun formParameters(action: RequestPairs.() -> Unit): Typed<T> = apply { super.formParameters(action) }

        override fun formDataParts(vararg pairs: Pair<String, Any?>): Typed<T> = apply { super.formDataParts(*pairs) }

        override fun formDataParts(params: Map<String, Any?>): Typed<T> = apply { super.formDataParts(params) }

        override fun formDataParts(action: RequestPairs.() -> Unit): Typed<T> = apply { super.formDataParts(action) }

        override fun encodedFormParameters(action: RequestPairs.() -> Unit): Typed<T> = apply { super.encodedFormParameters(action) }

        override fun onStart(action: () -> Unit): Typed<T> = apply { super.onStart(action) }

        override fun onComplete(action: () -> Unit): Typed<T> = apply { super.onComplete(action) }

        override fun onStartAndComplete(onStart: () -> Unit, onComplete: () -> Unit): Typed<T> = apply { super.onStartAndComplete(onStart, onComplete) }

        override fun onSimpleSuccess(action: () -> Unit): Typed<T> = apply { super.onSimpleSuccess(action) }

        override fun onError(action: (Throwable) -> Unit): Typed<T> = apply { super.onError(action) }

        override fun downloadExtension(extension: DownloadExtension): Typed<T> = apply { super.downloadExtension(extension) }

        override fun downloadExtension(action: () -> DownloadExtension): Typed<T> = apply { super.downloadExtension(action) }

        override fun onDownloadStart(action: () -> Unit): Typed<T> = apply { super.onDownloadStart(action) }

        override fun onDownloadProgress(action: (Long, Long) -> Unit): Typed<T> = apply { super.onDownloadProgress(action) }

        override fun onDownloadSuccess(action: (File) -> Unit): Typed<T> = apply { super.onDownloadSuccess(action) }

        override fun onDownloadError(action: (Throwable) -> Unit): Typed<T> = apply { super.onDownloadError(action) }
    }
}
