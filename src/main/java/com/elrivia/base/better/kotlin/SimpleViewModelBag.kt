package com.elrivia.base.better.kotlin

import java.io.Closeable
import java.io.IOException

class SimpleViewModelBag : ViewModelBag {

    /**
     * Volatile so setters on other threads see clear() and close the values they add late.
     */
    @Volatile
    private var cleared = false

    private val bagOfTags: MutableMap<String, Any?> by lazy {
        mutableMapOf<String, Any?>()
    }

    override fun <T> setIfAbsent(key: String, value: T): T {
        val previous: T?
        synchronized(bagOfTags) {
            // A key mapped to null counts as absent and is overwritten.
            previous = bagOfTags[key] as? T
            if (previous == null) {
                bagOfTags[key] = value
            }
        }
        // The existing value wins; the new one is returned only if it was stored.
        val result = previous ?: value
        // It is possible that we'll call close() multiple times on the same object, but
        // Closeable interface requires close method to be idempotent:
        // "if the stream is already closed then invoking this method has no effect." (c)
        if (cleared) {
            closeWithRuntimeException(result)
        }
        return result
    }

    override fun <T> set(key: String, value: T): T? {
        val res: T? = synchronized(bagOfTags) {
            val previous = bagOfTags[key] as? T
            bagOfTags[key] = value
            previous
        }
        // It is possible that we'll call close() multiple times on the same object, but
        // Closeable interface requires close method to be idempotent:
        // "if the stream is already closed then invoking this method has no effect." (c)
        if (cleared) {
            // Only the new value is closed here; the replaced value is returned as-is.
            closeWithRuntimeException(value)
        }
        return res
    }

    override fun <T> get(key: String): T? {
        synchronized(bagOfTags) {
            return bagOfTags[key] as? T
        }
    }

    /**
     * Removing a value does not close it.
     */
    override fun remove(key: String): Any? {
        return synchronized(bagOfTags) {
            bagOfTags.remove(key)
        }
    }

    override fun containsKey(key: String): Boolean {
        synchronized(bagOfTags) {
            return bagOfTags.containsKey(key)
        }
    }

    override fun containsValue(tag: Any): Boolean {
        synchronized(bagOfTags) {
            return bagOfTags.containsValue(tag)
        }
    }

    override fun clear() {
        // Set before taking the lock, so a setter racing with clear() still sees the flag and
        // closes its value.
        cleared = true
        // Since clear() can be called from different threads we need to take lock to
        // ensure there is no concurrent modifications of {@code map}
        // (e.g. two concurrent invocations of clear() can corrupt the map).
        synchronized(bagOfTags) {
            bagOfTags.values.forEach {
                // A close failure is thrown from here, and the remaining values stay open.
                closeWithRuntimeException(it)
            }
        }
    }

    /**
     * Values that are not Closeable are ignored. IOException is rethrown wrapped in
     * RuntimeException.
     */
    private fun closeWithRuntimeException(obj: Any?) {
        if (obj is Closeable) {
            try {
                obj.close()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
    }
}
