package com.github.barteksc.pdfviewer.page

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/**
 * Holds information about a PDF page
 */
data class PdfPage(

        /** Index of this page starting with 0 */
        val index: Int,

        /** Rectangle area where this page is to be displayed */
        val bounds: Rect,

        /** PDF page rendered into bitmap */
        val bitmap: Bitmap
) {

    /** Returns true if the [bitmap] is recycled and cannot be used */
    val isRecycled get() = bitmap.isRecycled

    /** Returns the size of the bitmap */
    val cacheSize get() = bitmap.byteCount

    /** Recycles the [bitmap] */
    fun recycle() {
        bitmap.recycle()
        // This only asks the runtime for a collection and does not force one.
        System.gc()
    }

    /** Sets this page on the specified [view] */
    fun into(view: PdfPageView) {
        // Drawing a recycled bitmap throws, so a recycled page is silently ignored here and in
        // draw.
        if (isRecycled) return
        view.setImageBitmap(bitmap)
    }

    /**
     * Draw the PDF page on the [canvas]
     * @param canvas Canvas object to draw on
     * @param paint Paint object to be used while drawing
     * */
    @JvmOverloads
    fun draw(canvas: Canvas, paint: Paint? = null) {
        if (isRecycled) return
        // The bitmap is drawn unscaled at the canvas origin.
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
    }
}
