/*
 * Loads bitmaps through ImageLoader on the IO dispatcher and offers them as suspend calls or as
 * callback calls that start their own coroutine. A suspend fetch switches to the main dispatcher
 * merged with the caller's context, then hops to IO for the load. The callback variants fetch and
 * then run the callback on the caller's dispatcher. save resolves a path and passes either the
 * local File or a fetched bitmap to a SaveTarget, which writes it and reports success.
 */
package com.elrivia.utils

import android.graphics.Bitmap
import android.net.Uri
import com.elrivia.utils.byme.ImageLoader
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ImageFetcher {
    suspend fun fetch(
        path: String?,
        context: CoroutineContext = EmptyCoroutineContext,
    ): Bitmap {
        // The caller's context is added after Main.immediate, so any dispatcher it carries
        // overrides main for the result.
        return withContext(Dispatchers.Main.immediate + context) {
            getBitmap(path)
        }
    }

    suspend fun fetch(
        uri: Uri?,
        context: CoroutineContext = EmptyCoroutineContext,
    ): Bitmap {
        return withContext(Dispatchers.Main.immediate + context) {
            getBitmap(uri)
        }
    }

    fun fetch(
        path: String?,
        context: CoroutineContext = EmptyCoroutineContext,
        callback: (Bitmap) -> Unit,
    ) {
        CoroutineScope(Dispatchers.IO + context).launch {
            // The coroutineContext passed on belongs to the launched coroutine and always carries
            // a dispatcher, so the fetch runs there rather than on main.
            val bitmap = fetch(path, coroutineContext)
            // Only the caller context's dispatcher is reused here. Without one, the callback runs
            // on main.
            withContext(context[ContinuationInterceptor] ?: Dispatchers.Main.immediate) {
                callback(bitmap)
            }
        }
    }


    fun fetch(
        uri: Uri?,
        context: CoroutineContext = EmptyCoroutineContext,
        callback: (Bitmap) -> Unit,
    ) {
        CoroutineScope(Dispatchers.IO + context).launch {
            val bitmap = fetch(uri, coroutineContext)
            withContext(context[ContinuationInterceptor] ?: Dispatchers.Main.immediate) {
                callback(bitmap)
            }
        }
    }

    fun save(path: String?, context: CoroutineContext = EmptyCoroutineContext, target: SaveTarget) {
        CoroutineScope(Dispatchers.Main.immediate + context).launch {
            // Nothing catches this exception, so it ends the launched coroutine and goes to the
            // scope's exception handling.
            val uri = ImageLoader.getUri(path)
                ?: throw IllegalArgumentException("Unsupported download path: $path")

            // Local files are handed over as they are; anything else is loaded and written to the target.
            if (uri.scheme == "file") {
                target.setResult(File(path), coroutineContext)
                return@launch
            }

            val bitmap = fetch(path, coroutineContext)

            target.setResult(bitmap, coroutineContext)
        }
    }

    private suspend fun getBitmap(uri: Uri?): Bitmap {
        return withContext(Dispatchers.IO) {
            ImageLoader.get(uri)
        }
    }
    private suspend fun getBitmap(path: String?): Bitmap {
        return withContext(Dispatchers.IO) {
            ImageLoader.get(path)
        }
    }



    abstract class SaveTarget(
        savePath: String,
    ) {

        private val savePath = savePath

        internal suspend fun setResult(file: File, context: CoroutineContext) {
            withContext(Dispatchers.Main.immediate + context) {
                onSuccess(file)
            }
        }

        internal suspend fun setResult(bitmap: Bitmap, context: CoroutineContext) {
            // A false result from saveBitmap becomes an exception on the main dispatcher, so
            // onSuccess is reached only after a successful write.
            val result = withContext(Dispatchers.IO) { BitmapUtils.saveBitmap(savePath, bitmap) }
            withContext(Dispatchers.Main.immediate + context) {
                if (!result) {
                    throw IllegalStateException("Save file failed: $savePath")
                }

                onSuccess(File(savePath))
            }
        }

        abstract fun onSuccess(file: File)
    }

    /**
     * A target with a no-op onSuccess, used when only the written file matters.
     */
    class SimpleSaveTarget(savePath: String) : SaveTarget(savePath) {
        override fun onSuccess(file: File) = Unit
    }
}
