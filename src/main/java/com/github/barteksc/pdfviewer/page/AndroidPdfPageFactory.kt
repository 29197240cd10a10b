package com.github.barteksc.pdfviewer.page

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * [PdfPageFactory] implementation using Android's [PdfRenderer]
 */
@TargetApi(21)
class AndroidPdfPageFactory : PdfPageFactory {

    override var isOpened = false
        private set

    override var pageCount = 0
        private set

    private lateinit var renderer: PdfRenderer

    override fun open(file: File) {
        check(!isOpened) { "Already opened" }
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        renderer = try {
            PdfRenderer(fd)
        } catch (e: Exception) {
            fd.close()
            throw e
        }
        pageCount = renderer.pageCount
        isOpened = true
    }

    override fun getPage(index: Int, bounds: Rect, transform: Matrix?, isPrimaryPage: Boolean): PdfPage? {
        check(isOpened) { "Not open yet" }

        if (isPrimaryPage) {
            // For a primary page, pages index-2 to index+2 other than index itself are rendered in
            // the background, clamped to the document. For example, index 1 of 10 pages gives 0..3.
            val lower = max(0, index - 2)
            val upper = min(index + 2, pageCount - 1)
            for (i in lower..upper) {
                if (i == index) continue
                // Background loads pass a null transform and always cache, because isPrimaryPage
                // is true in this branch.
                GlobalScope.launch(Dispatchers.IO) { loadPage(i, bounds, null, isPrimaryPage) }
            }
        }

        return loadPage(index, bounds, transform, isPrimaryPage)
    }

    override fun hasPage(index: Int) = index in 0 until pageCount

    // PdfRenderer holds one open page at a time, so renders (and closing) take turns
    @Synchronized
    override fun close() {
        if (!isOpened) return
        // The cache is a single object shared by every factory. Clearing it recycles every cached
        // bitmap.
        PdfPageCache.clear()
        renderer.close()
        isOpened = false
    }

    @Synchronized
    private fun loadPage(index: Int, bounds: Rect, transform: Matrix?, needCache: Boolean): PdfPage? {
        // The cache key ignores the transform, so only untransformed renders are cached and reused.
        val cached = if (transform == null) PdfPageCache[index, bounds] else null
        // A cached page whose bitmap was recycled on eviction is rendered again rather than
        // returned.
        if (cached != null && !cached.isRecycled) {
            return cached
        }
        if (index < 0 || index >= pageCount) {
            return null
        }

        return try {
            // use closes the page after rendering, including when render throws.
            renderer.openPage(index).use { page ->
                val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
                page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                val pdfPage = PdfPage(index, bounds, bitmap)
                if (needCache && transform == null) PdfPageCache[index, bounds] = pdfPage
                pdfPage
            }
        } catch (e: Exception) {
            // Any rendering failure yields null, the same as an index out of range.
            null
        }
    }
}
