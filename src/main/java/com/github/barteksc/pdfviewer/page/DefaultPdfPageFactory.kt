/*
 * Renders PDF pages to bitmaps through Pdfium and shares them through PdfPageCache. open parses
 * the file once to count pages and keeps the file so each render can reopen it as a separate
 * document. getPage renders the requested page on the caller's thread. For a primary page, it also
 * starts a background job that renders the neighbouring pages into the cache. Every render, and
 * close, holds the same lock, so these never overlap.
 */
package com.github.barteksc.pdfviewer.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Default [PdfPageFactory] implementation using Pdfium
 */
class DefaultPdfPageFactory(
        context: Context
) : PdfPageFactory {

    override var isOpened = false
        private set

    private var pdfDocument: PdfDocument? = null
    /**
     * Set by open before isOpened becomes true; every render reopens this file.
     */
    private lateinit var pdfFile: File

    override var pageCount = 0
        private set

    private val core = PdfiumCore(context)
    /**
     * Serialises renders and close, so close cannot clear the cache or close the document while a
     * foreground or preload render runs.
     */
    private val lock = Any()

    override fun open(file: File) {
        check(!isOpened) { "Already opened" }
        pdfFile = file
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        // If Pdfium cannot read the file, the descriptor is closed and the exception rethrown,
        // leaving isOpened false so open can be tried again.
        pdfDocument = try {
            core.newDocument(fd)
        } catch (e: Exception) {
            fd.close()
            throw e
        }
        pageCount = core.getPageCount(pdfDocument)
        isOpened = true
    }

    override fun getPage(index: Int, bounds: Rect, transform: Matrix?, isPrimaryPage: Boolean): PdfPage? {
        check(isOpened) { "Not open yet" }
        // Only a primary page is stored in the cache; any page may still be served from it.
        val pdfPage = loadPage(index, bounds, isPrimaryPage)
        if (isPrimaryPage) {
            // The neighbour range is clamped to the document: index 0 of 5 pages gives 0..1, and
            // index 4 gives 3..4.
            val fromIndex = max(0, index - 1)
            val toIndex = min(index + 1, pageCount - 1)
            GlobalScope.launch(Dispatchers.IO) {
                loadPage(fromIndex, toIndex, bounds)
            }
        }
        return pdfPage
    }

    override fun hasPage(index: Int) = index in 0 until pageCount

    override fun close() {
        synchronized(lock) {
            if (!isOpened) return
            PdfPageCache.clear()
            pdfDocument?.let {
                core.closeDocument(pdfDocument)
                pdfDocument = null
            }
            isOpened = false
        }
    }

    private fun getPage(document: PdfDocument, index: Int, bounds: Rect): PdfPage {
        // RGB_565 uses two bytes per pixel and keeps no alpha channel.
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.RGB_565)
        // The page is drawn from the bitmap's origin, filling the whole bitmap.
        core.renderPageBitmap(document, bitmap, index, 0, 0, bounds.width(), bounds.height())
        return PdfPage(index, bounds, bitmap)
    }

    private fun loadPage(index: Int, bounds: Rect, needCache: Boolean): PdfPage? {
        synchronized(lock) {
            val cached = PdfPageCache[index, bounds]
            if (cached != null && !cached.isRecycled) {
                return cached
            }
            if (index < 0 || index >= pageCount) {
                return null
            }
            // The render uses a document opened just for this call, which finally closes, not the
            // one created by open.
            var pdfDocument: PdfDocument? = null
            try {
                pdfDocument = core.newDocument(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
                core.openPage(pdfDocument, index)
                val page = getPage(pdfDocument, index, bounds)
                if (needCache) PdfPageCache[index, bounds] = page
                return page
            } catch (e: Exception) {
                return null
            } finally {
                pdfDocument?.let { core.closeDocument(it) }
            }
        }
    }

    private fun loadPage(fromIndex: Int, toIndex: Int, bounds: Rect) {
        synchronized(lock) {
            // The preload runs on the IO dispatcher and may start after close, so it stops once
            // the factory is closed.
            if (!isOpened) return
            var pdfDocument: PdfDocument? = null
            try {
                pdfDocument = core.newDocument(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
                core.openPage(pdfDocument, fromIndex, toIndex)
                for (index in fromIndex..toIndex) {
                    val cached = PdfPageCache[index, bounds]
                    // The primary index is normally skipped here because getPage already cached
                    // it.
                    if ((cached == null || cached.isRecycled) && index in 0 until pageCount) {
                        PdfPageCache[index, bounds] = getPage(pdfDocument, index, bounds)
                    }
                }
            } catch (e: Exception) {
                // Preloading is best effort; failures are ignored
            } finally {
                pdfDocument?.let { core.closeDocument(it) }
            }
        }
    }
}
