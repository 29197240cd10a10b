package com.github.barteksc.pdfviewer.page

import android.graphics.Matrix
import android.graphics.Rect
import java.io.Closeable
import java.io.File

/**
 * Factory interface for providing access to PDF pages stored inside a file
 */
interface PdfPageFactory : Closeable {

    /** Returns true if the PDF file is opened by this factory */
    val isOpened: Boolean

    /** Returns number of pages this PDF file has */
    val pageCount: Int

    /**
     * Open the PDF [file] and prepare the [PdfPageFactory] for operation.
     * This method must be called first to have any effect.
     *
     * @param file PDF file to open
     * @throws IllegalStateException if a file is already opened
     */
    fun open(file: File)

    /**
     * Returns a PDF bitmap of the [index]th PDF page and scaled to the rectangle defined by [bounds]
     * @param index Index of the PDF page to load bitmap
     * @param bounds Rectangle area defining the required page bitmap size
     * @param transform Transform matrix applied to the page when rendered
     * @param isPrimaryPage Indicates this page is currently visible; it gets cached and its neighbouring pages preloaded
     *
     * @throws IllegalStateException If the PDF file is not opened yet
     */
    fun getPage(index: Int, bounds: Rect, transform: Matrix?, isPrimaryPage: Boolean): PdfPage?

    /** Returns true if this page exists and can be rendered */
    fun hasPage(index: Int): Boolean
}
