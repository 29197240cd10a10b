/*
 * Helpers around the NiceOkFaker request builder and LiveData that read errors off throwables,
 * read fields from JSON replies, build paged results and shape request parameters. Requests go out
 * either as plain form parameters or as form-data parts. An "action" variant nests the caller's
 * fields as JSON text under "data", and a LoadConfig adds page fields. Replies pass through a
 * mapper that checks a status field, throws MineException when it does not match, and hands the
 * data element on. The load plugins then turn start, success and error into UI Events chosen by
 * LoadConfig.mode before the value reaches the caller.
 */
package com.elrivia.base.better.kotlin.helper

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.elrivia.base.better.MineException
import com.elrivia.base.better.Pager
import com.elrivia.base.better.kotlin.BodyFromDataPart
import com.elrivia.base.better.kotlin.FileFormDataPart
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.contentShow
import com.elrivia.base.better.kotlin.event.errorShow
import com.elrivia.base.better.kotlin.event.emptyShow
import com.elrivia.base.better.kotlin.event.loadMoreCompleted
import com.elrivia.base.better.kotlin.event.loadMoreFailed
import com.elrivia.base.better.kotlin.event.loadingShow
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.refreshCompleted
import com.elrivia.base.better.kotlin.event.refreshFailed
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.NetWork
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext

/**
 * The network check comes first, so when the network is down the network-error text is returned
 * for any throwable, even null. Otherwise only a MineException yields text (its message), and
 * every other throwable yields null.
 */
inline val Throwable?.errorMessage: String?
    get() = if (!NetWork.isAvailable()) "网络错误，请检查网络"
    else if (this is MineException) this.message
    else null

/**
 * The throwable itself is never inspected. The text depends only on network availability: the
 * network-error text when offline, and the generic data-loading text otherwise.
 */
inline val Throwable?.displayMessage: String?
    get() = when {
        !NetWork.isAvailable() -> "网络错误，请检查网络~"
        else -> "数据加载错误~"
    }

/**
 * A null throwable, or any type other than MineException, gives 0.
 */
inline val Throwable?.errorCode: Int
    get() = if (this is MineException) this.errorCode else 0

// errorMessage, displayMessage, errorCode and mainValue in function form, as callers also write them
@JvmName("errorMessageOf")
fun Throwable?.getErrorMessage(): String? = errorMessage

/**
 * The extension above and this top-level function would compile to the same static signature
 * taking a Throwable, so distinct JVM names are needed to avoid a declaration clash.
 */
@JvmName("errorMessageOfThrowable")
fun getErrorMessage(throwable: Throwable?): String? = throwable.errorMessage

@JvmName("displayMessageOf")
fun Throwable?.getDisplayMessage(): String? = displayMessage

@JvmName("errorCodeOf")
fun Throwable?.getErrorCode(): Int = errorCode

/**
 * The setter of the mainValue property compiles to setMainValue(MutableLiveData, Object), as does
 * the top-level function below. These JvmName annotations keep all three apart on the JVM.
 */
@JvmName("setMainValueOf")
fun <T> MutableLiveData<T>.setMainValue(value: T?) {
    mainValue = value
}

@JvmName("setMainValueOfLiveData")
fun <T> setMainValue(liveData: MutableLiveData<T>, value: T?) {
    liveData.mainValue = value
}

/**
 * The getter reads value, while the setter goes through postValue. It can therefore be called off
 * the main thread, but a read made right after a write may still see the old value until the
 * posted update is delivered.
 */
inline var <T> MutableLiveData<T>.mainValue: T?
    get() = value
    set(value) {
        postValue(value)
    }

/**
 * The message lambda is evaluated only at the moment of throwing, and its default text is "error".
 */
@Throws(MineException::class)
inline fun mineError(errorCode: Int = 0, errorMessage: () -> String = { "error" }): Nothing = throw MineException(errorCode, errorMessage())

@Throws(MineException::class)
fun mineError(errorCode: Int = 0, errorMessage: String? = null): Nothing = throw MineException(errorCode, errorMessage)

inline fun JsonObject.code(name: String = "code"): Int = get(name).asInt

inline fun JsonObject.data(name: String = "data"): JsonObject = getAsJsonObject(name)

inline fun JsonObject.dataList(name: String = "dataList"): JsonArray = getAsJsonArray(name)

inline fun <reified T> JsonObject.parseData(name: String = "data"): T = JsonUtils.fromJson(get(name), T::class.java)

inline fun <reified T> JsonObject.parseDataList(name: String = "dataList"): List<T> = JsonUtils.fromJson(get(name), JsonUtils.getListType(T::class.java))

/**
 * Gives null when the receiver is null, the key is missing or the entry is JSON null. Any other
 * element is read with asString.
 */
fun JsonObject?.message(name: String = "msg"): String? = this?.get(name)?.takeUnless { it.isJsonNull }?.asString


@Suppress("DEPRECATION")
@Deprecated("not recommend use the type Result<*>", ReplaceWith("use LiveEventData to handle error"))
fun <T> successResult(value: () -> T): Result<T> = Result.success(value())

@Suppress("DEPRECATION")
@Deprecated("not recommend use the type Result<*>", ReplaceWith("use LiveEventData to handle error"))
fun <T> errorResult(errorCode: Int = 0, error: () -> Throwable): Result<T> = error().let {
    Result.failure(MineException(errorCode, it.message, it))
}

@Suppress("DEPRECATION")
@Deprecated("not recommend use the type Result<*>", ReplaceWith("use LiveEventData to handle error"))
fun <T> failureResult(errorCode: Int = 0, errorMessage: () -> String = { "error" }): Result<T> = Result.failure(MineException(errorCode, errorMessage()))

@Suppress("DEPRECATION")
@Deprecated("not recommend use the type Result<*>", ReplaceWith("use LiveEventData to handle error"))
fun <T> successResult(page: Int, dataList: () -> List<T>): Result<PagedList<T>> = Result.success(PagedList.create(dataList(), page))

inline fun <T> paged(page: Int, data: () -> T): Paged<T> = Paged.create(data(), page)

inline fun <T> paged(page: Int, data: T?): Paged<T> = Paged.create(data, page)

inline fun <T> pagedList(page: Int, dataList: () -> List<T>): PagedList<T> = PagedList.create(dataList(), page)

inline fun <T> pagedList(page: Int, dataList: List<T>?): PagedList<T> = PagedList.create(dataList, page)

inline fun <T> pagedList(pager: Pager, dataList: () -> List<T>): PagedList<T> {
    // The lambda is called once and the result is kept, so the emptiness test and the PagedList
    // see the same list.
    val list = dataList()
    // The null-or-empty test decides whether pager.get() or pager.getAndPlus() supplies the page,
    // and only the chosen lambda runs.
    return PagedList.create(list, list.isNullOrEmpty().opt({ pager.get() }, { pager.getAndPlus() }))
}

inline fun <T> pagedList(pager: Pager, dataList: List<T>?): PagedList<T> {
    return PagedList.create(dataList, dataList.isNullOrEmpty().opt({ pager.get() }, { pager.getAndPlus() }))
}

/**
 * An empty list is always tagged with page 0.
 */
inline fun <T> emptyPagedList(): PagedList<T> = PagedList.create(emptyList<T>(), 0)

inline fun Paged<*>.isEmpty(): Boolean {
    // Null data counts as empty. Once the value is smart-cast to PagedList, a member isEmpty
    // declared by PagedList takes precedence over this extension.
    return this.data == null || (this is PagedList<*> && this.isEmpty())
}

inline fun Paged<*>?.isNullOrEmpty(): Boolean {
    // A null receiver counts as empty.
    return this?.isEmpty() ?: true
}

inline fun Paged<*>.isNotEmpty(): Boolean {
    return !isEmpty()
}

/**
 * Lets calls be chained as config + mode + context, which map to with(mode) and on(context).
 */
inline operator fun LoadConfig.plus(mode: LoadMode): LoadConfig = with(mode)

infix operator fun LoadConfig.plus(context: CoroutineContext): LoadConfig = on(context)

@Suppress("UNCHECKED_CAST")
fun NiceOkFaker.requestPlugin(url: String, vararg params: Pair<String, Any?>) {
    url(url)
    // If any single value is a body or file part, every parameter goes through formDataParts. For
    // example, ("id" to 1, "avatar" to filePart) sends "id" as a part as well.
    if (params.any { it.second is BodyFromDataPart || it.second is FileFormDataPart }) {
        formDataParts(*params)
    } else {
        formParameters(*params)
    }
}

@Suppress("UNCHECKED_CAST")
fun NiceOkFaker.requestPlugin(url: String, params: Map<String, Any?>) {
    url(url)
    if (params.isNotEmpty() && params.any { it.value is BodyFromDataPart || it.value is FileFormDataPart }) {
        formDataParts(params)
    } else {
        formParameters(params)
    }
}

@Suppress("UNCHECKED_CAST")
fun NiceOkFaker.requestPlugin(url: String, action: String, vararg params: Pair<String, Any?>) {
    url(url)
    if (params.any { it.second is BodyFromDataPart || it.second is FileFormDataPart }) {
        // Here "action" and the body and file parts stay at the top level and the caller's other
        // params are nested as one JSON string under "data".
        val (parts, pairs) = params.partition { it.second is BodyFromDataPart || it.second is FileFormDataPart }
        // The parts are put in after applyParams, so a part keyed "action" or "data" would replace
        // those entries.
        formDataParts(mutableMapOf<String, Any?>().apply { applyParams(this, action, pairs.toMap()); putAll(parts) })
    } else {
        formParameters(mutableMapOf<String, Any?>().apply { applyParams(this, action, params.toMap()) })
    }
}

@Suppress("UNCHECKED_CAST")
fun NiceOkFaker.requestPlugin(url: String, action: String, params: Map<String, Any?>) {
    url(url)
    if (params.isNotEmpty() && params.any { it.value is BodyFromDataPart || it.value is FileFormDataPart }) {
        val (parts, pairs) = params.toList().partition { it.second is BodyFromDataPart || it.second is FileFormDataPart }
        formDataParts(mutableMapOf<String, Any?>().apply { applyParams(this, action, pairs.toMap()); putAll(parts) })
    } else {
        formParameters(mutableMapOf<String, Any?>().apply { applyParams(this, action, params) })
    }
}

fun NiceOkFaker.requestPlugin(loadConfig: LoadConfig, url: String, vararg params: Pair<String, Any?>) {
    url(url)
    val pairs = mutableMapOf(*params)
    // When there is no "data" entry, the page fields are written after the caller's params and
    // override any caller "page" or "pagesize".
    applyPageParams(pairs, loadConfig)
    formParameters(pairs)
}

fun NiceOkFaker.requestPlugin(loadConfig: LoadConfig, url: String, params: Map<String, Any?>) {
    url(url)
    val pairs = params.toMutableMap()
    applyPageParams(pairs, loadConfig)
    formParameters(pairs)
}

@Suppress("UNCHECKED_CAST")
fun NiceOkFaker.requestPlugin(loadConfig: LoadConfig, url: String, action: String, vararg params: Pair<String, Any?>) {
    url(url)
    val pairs = mutableMapOf<String, Any?>()
    applyParams(pairs, action, params.toMap(), loadConfig)
    formParameters(pairs)
}

@Suppress("UNCHECKED_CAST")
fun NiceOkFaker.requestPlugin(loadConfig: LoadConfig, url: String, action: String, params: Map<String, Any?>) {
    url(url)
    val pairs = mutableMapOf<String, Any?>()
    applyParams(pairs, action, params, loadConfig)
    formParameters(pairs)
}

/**
 * When "data" is present, it is parsed back into a JSON object and rebuilt as RequestPairs. Nested
 * arrays and objects are kept as JSON text, primitives as asString, and JSON nulls are dropped,
 * and then the page fields are appended. For example, data "{\"q\":\"x\",\"n\":null}" with page 2
 * and size 20 becomes q=x, page=2, pagesize=20.
 */
private fun applyPageParams(params: MutableMap<String, Any?>, loadConfig: LoadConfig) {
    val data = params["data"]
    if (data == null) {
        params["page"] = loadConfig.page
        params["pagesize"] = loadConfig.pageSize
    } else {
        val pairs = RequestPairs()
        // Strings are parsed directly, and RequestPairs are parsed through their toString form.
        val originParams = when (data) {
            is String -> data.toJsonObject()
            is RequestPairs -> data.toString().toJsonObject()
            else -> data.toJsonObject()
        }
        originParams.entrySet()?.forEach {
            val value = it.value
            with(pairs) {
                if (value == null) {
                    it.key - value.toString()
                } else if (value.isJsonNull) {
                    // JSON null entries are left out
                } else if (value.isJsonArray || value.isJsonObject) {
                    it.key - value.toString()
                } else if (value.isJsonPrimitive) {
                    it.key - value.asString
                }
            }
        }
        pairs.put("page", loadConfig.page)
        pairs.put("pagesize", loadConfig.pageSize)
        params["data"] = pairs
    }
}

@Suppress("UNCHECKED_CAST")
private fun applyParams(params: MutableMap<String, Any?>, action: String, dataParams: Map<String, Any?>, loadConfig: LoadConfig? = null) {
    params["action"] = action
    val pairs = dataParams.toMutableMap()
    loadConfig?.let {
        pairs["page"] = it.page
        pairs["pagesize"] = it.pageSize
    }
    params["data"] = pairs.toJson()
}

/**
 * For example, {"status":1,"data":{...}} passes the "data" element to resultMapper, while
 * {"status":0,"msg":"x"} throws MineException(0, "x"). A missing data key hands resultMapper
 * whatever get returns for it. errorMapper is registered through mapError only when it is given.
 */
fun <T> NiceOkFaker.responsePlugin(
    codeKey: String = "status",
    codeSuccessful: Int = 1,
    dataKey: String = "data",
    errorMapper: ((Throwable) -> T)? = null,
    resultMapper: (JsonElement) -> T
) {
    mapJsonResponse {
        // -1 skips the status code check
        if (codeSuccessful == -1 || it.code(codeKey) == codeSuccessful) {
            resultMapper(it.get(dataKey))
        } else {
            // The error code is always 0, so the server's status value is not carried into
            // errorCode.
            throw MineException(0, it.message())
        }
    }
    errorMapper?.let { mapError(it) }
}

/**
 * The same with the data key named key and the mapper named modify, as callers also write it:
 * responsePlugin(key = "dataList") { }.
 */
fun <T> NiceOkFaker.responsePlugin(
    key: String,
    codeKey: String = "status",
    codeSuccessful: Int = 1,
    modify: (JsonElement) -> T
) = responsePlugin(codeKey, codeSuccessful, key, null, modify)

/**
 * The status is always checked here, because this variant has no -1 shortcut. A successful reply
 * maps to true.
 */
fun NiceOkFaker.simpleResponsePlugin(
    codeKey: String = "status",
    codeSuccessful: Int = 1
) {
    mapJsonResponse {
        if (it.code(codeKey) == codeSuccessful) {
            true
        } else {
            throw MineException(0, it.message())
        }
    }
}

inline fun <reified T> NiceOkFaker.genericResponsePlugin(
    codeKey: String = "status",
    codeSuccessful: Int = 1,
    dataKey: String = "data"
) {
    mapJsonResponse {
        // -1 skips the status code check
        if (codeSuccessful == -1 || it.code(codeKey) == codeSuccessful) {
            val element = it.get(dataKey)
            // The shape of the reply decides the result type: a JSON array becomes List<T>, and
            // anything else is read as an object into T.
            if (element is JsonArray) {
                val list: List<T> = JsonUtils.fromJson(element.asJsonArray, JsonUtils.getListType(T::class.java))
                list
            } else {
                val data: T = JsonUtils.fromJson(element.asJsonObject, T::class.java)
                data
            }
        } else {
            throw MineException(0, it.message())
        }
    }
}

fun <T> NiceOkFaker.loadPlugin(
    loadConfig: LoadConfig,
    onEvent: ((Event) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onApply: (T) -> Unit
) {
    // The loading view is shown only in START mode, so refresh and load-more keep the current
    // content on screen.
    onStart {
        if (loadConfig.mode == LoadMode.START) {
            onEvent?.invoke(loadingShow())
        }
    }
    onSuccess<T> {
        step(loadConfig.context) {
            // The event action is added before the onApply action, on loadConfig.context and with
            // loadConfig.delayed. For example, LOADMORE with an empty list emits
            // loadMoreCompleted(false), and REFRESH with an empty list emits emptyShow.
            add(loadConfig.delayed) {
                if (it is Collection<*>) {
                    if (onEvent != null) {
                        onEvent(when (loadConfig.mode) {
                            LoadMode.REFRESH -> (!it.isEmpty()).opt(
                                refreshCompleted(),
                                emptyShow(loadConfig.emptyMessage, loadConfig.emptyButtonVisible)
                            )
                            LoadMode.LOADMORE -> loadMoreCompleted(!it.isEmpty())
                            LoadMode.START -> (!it.isEmpty()).opt(
                                contentShow(),
                                emptyShow(loadConfig.emptyMessage, loadConfig.emptyButtonVisible)
                            )
                        })
                    }
                } else {
                    // Any value that is not a Collection is treated as content, whatever its
                    // contents.
                    onEvent?.invoke(contentShow())
                }
            }
            add {
                onApply(it)
            }
        }
    }
    onError {
        step(loadConfig.context) {
            add(loadConfig.delayed) {
                onEvent?.invoke(when (loadConfig.mode) {
                    LoadMode.REFRESH -> refreshFailed()
                    LoadMode.LOADMORE -> loadMoreFailed()
                    else -> errorShow(loadConfig.errorMessage ?: it.displayMessage, loadConfig.errorButtonVisible)
                })
            }
            add {
                onError?.invoke(it)
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T> NiceOkFaker.loadPlugin(
    loadConfig: LoadConfig,
    source: MutableLiveData<T>,
    noinline onError: ((Throwable) -> Unit)? = null,
    noinline onEvent: ((Event) -> Unit)? = null
) = loadPlugin<T>(loadConfig, onEvent, onError) { if (T::class == PagedList::class && it is List<*>) source.value = pagedList(loadConfig.pager, it) as T else source.value = it }

fun <T> NiceOkFaker.loadPlugin(
    message: String? = null,
    onEvent: ((Event) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onApply: (T) -> Unit
) {
    // Progress is dismissed in onComplete, not in the success or error handlers.
    onStart { onEvent?.invoke(progressShow(message)) }
    onSuccess(onApply)
    onError { onError?.invoke(it) }
    onComplete { onEvent?.invoke(progressDismiss()) }
}

fun NiceOkFaker.loadPlugin(
    message: String? = null,
    onEvent: ((Event) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onApply: () -> Unit
) {
    onStart { onEvent?.invoke(progressShow(message)) }
    // The value is ignored here, and onApply takes no argument.
    onSimpleSuccess(onApply)
    onError { onError?.invoke(it) }
    onComplete { onEvent?.invoke(progressDismiss()) }
}

@Suppress("UNCHECKED_CAST")
@Deprecated("not recommend use the type Result<*>")
inline fun <T> LiveData<Result<T>>.observeConcat(owner: LifecycleOwner, crossinline onSuccess: (T) -> Unit, crossinline onFailure: (Throwable) -> Unit) {
    observe(owner, Observer {
        // Null emissions are ignored. Success is decided only by the absence of an exception, and
        // the data is cast unchecked to T, so a null payload reaches onSuccess as null.
        it?.run {
            val data = getOrNull()
            val error = exceptionOrNull()
            if (error == null) {
                onSuccess(data as T)
            } else {
                onFailure(error)
            }
        }
    })
}
