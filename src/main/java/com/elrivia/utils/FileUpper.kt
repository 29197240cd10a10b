/*
 * Turns a list of file paths into remote URLs, uploading local files over HTTP and reusing earlier
 * results. Every public overload ends up calling uploadAsync, which starts one IO coroutine per
 * path in the caller's scope and calls getOrUpload. The results are awaited in input order and
 * collected into a map from path to URL. Results are shared across calls through the process-wide
 * caches map, so a path is only posted while it has no cached entry.
 */
package com.elrivia.utils

import com.elrivia.base.better.kotlin.FileFormDataPart
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object FileUpper {

    // Maps a local path to its uploaded remote path.
    private val caches by lazy { ConcurrentHashMap<String, String>() }

    const val LOCAL_SEPARATOR = "|"
    const val NET_SEPARATOR = ","

    suspend fun upload(
        context: CoroutineContext,
        paths: List<String>
    ): Map<String, String> {
        // An empty list returns an empty map without switching context.
        return paths.takeIf { it.isNotEmpty() }?.let {
            // In a context sum the right side wins for each key, so a dispatcher inside context
            // replaces Main.immediate.
            withContext(Dispatchers.Main.immediate + context) {
                // If the same path appears twice, toMap keeps a single entry for it, because the
                // keys are equal.
                paths.map { path -> uploadAsync(this, path) }.map { it.await() }.toMap()
            }
        } ?: mapOf()
    }

    suspend fun uploadTo(
        destination: MutableMap<String, String>,
        context: CoroutineContext,
        paths: List<String>
    ): Boolean {
        // An empty list returns true and leaves destination untouched.
        return paths.takeIf { it.isNotEmpty() }?.let {
            withContext(Dispatchers.Main.immediate + context) {
                val newMap = paths.map { path -> uploadAsync(this, path) }.map { it.await() }.toMap()
                val uploadSuccess = newMap.isEmpty() || newMap.values.all { it != null }
                // Destination is only written when this check passes, so it is never partly filled
                // from this batch.
                if (uploadSuccess) {
                    newMap.keys.forEach {
                        destination[it] = newMap[it]!!
                    }
                }
                uploadSuccess
            }
        } ?: true
    }

    fun upload(
        scope: CoroutineScope,
        paths: List<String>,
        callback: (Map<String, String>) -> Unit
    ) {
        // An empty list runs the callback at once on the calling thread, not on Main.
        if (paths.isEmpty()) {
            callback.invoke(mapOf())
        } else {
            // If an upload throws, the exception goes to the scope's handling and the callback is
            // not run.
            scope.launch {
                val newMap = paths.map { path -> uploadAsync(this, path) }.map { it.await() }.toMap()
                withContext(Dispatchers.Main.immediate) {
                    callback(newMap)
                }
            }
        }
    }

    suspend fun upload(
        context: CoroutineContext,
        paths: Array<String>
    ): Map<String, String> {
        return upload(context, paths.toList())
    }

    suspend fun upload(
        context: CoroutineContext,
        path: String
    ): String? {
        // Returns null when the map has no entry for path.
        return upload(context, listOf(path))[path]
    }

    suspend fun uploadTo(
        destination: MutableMap<String, String>,
        context: CoroutineContext,
        paths: Array<String>
    ): Boolean {
        return uploadTo(destination, context, paths.toList())
    }

    suspend fun uploadTo(
        destination: MutableMap<String, String>,
        context: CoroutineContext,
        path: String
    ): Boolean {
        return uploadTo(destination, context, listOf(path))
    }

    fun upload(
        scope: CoroutineScope,
        paths: Array<String>,
        callback: (Map<String, String>) -> Unit
    ) {
        upload(scope, paths.toList(), callback)
    }

    private fun uploadAsync(
        scope: CoroutineScope,
        path: String
    ): Deferred<Pair<String, String>> {
        // Each path gets its own IO coroutine, so several files can upload at the same time.
        return scope.async(Dispatchers.IO) {
            path to getOrUpload(path)
        }
    }

    // Remote paths are returned as they are; local files are uploaded once and cached.
    private fun getOrUpload(path: String): String {
        // Reading the cache and writing it are separate steps, so two coroutines asking for the
        // same uncached path may both post it.
        var resultedPath = caches[path]
        if (resultedPath == null) {
            resultedPath = if (path.startsWith("http://") || path.startsWith("https://")) {
                path
            } else {
                val postPath = NiceOkFaker.post {
                    requestPlugin(
                        "http://upload.example/api/Uploadimg.php",
                        "type" to 6,
                        "file" to FileFormDataPart(File(path), "*/*".toMediaTypeOrNull())
                    )
                    responsePlugin(
                        dataKey = "dataList"
                    ) {
                        // A missing pic_path raises an error that propagates through await to the
                        // caller.
                        val picPath = it.asJsonObject.getAsString("pic_path")
                            ?: error("image upload failed: $path")
                        opt(picPath.startsWith("http://") || picPath.startsWith("https://"), { picPath }, { "http://upload.example" + picPath })
                    }
                }
                postPath.safeExecute()
            }
            // Caching here means later calls with this path skip the network.
            caches[path] = resultedPath!!
        }
        return resultedPath
    }

}
