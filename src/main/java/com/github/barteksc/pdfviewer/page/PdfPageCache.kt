/*
 * Keeps up to eight rendered pages, keyed by page index plus bounds, and recycles each page's
 * bitmap when it is evicted, replaced or cleared.
 */
package com.github.barteksc.pdfviewer.page

import android.graphics.Rect
import android.util.LruCache

/**
 * Provides cache mechanism to store PDF pages rendered as bitmaps
 */
object PdfPageCache {

    private val lruCache = object : LruCache<Int, PdfPage>(8) {
        // A page handed out earlier can therefore become recycled, which is why readers check
        // isRecycled.
        override fun entryRemoved(evicted: Boolean, key: Int?, oldValue: PdfPage?, newValue: PdfPage?) {
            oldValue?.recycle()
        }
    }

    operator fun get(index: Int, bounds: Rect): PdfPage? {
        return lruCache[index.hashCode() + bounds.hashCode()]
    }

    operator fun set(index: Int, bounds: Rect, page: PdfPage) {
        lruCache.put(index.hashCode() + bounds.hashCode(), page)
    }

    fun clear() {
        lruCache.evictAll()
    }
}
