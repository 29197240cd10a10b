package com.github.barteksc.pdfviewer.page

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Shows a PDF file one page at a time, fitted to the view. A swipe to the left or a tap on the
 * right third turns to the next page, a swipe to the right or a tap on the left third to the
 * previous one.
 */
class PdfPageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun interface OnPageChangeListener {
        fun onPageChanged(pageIndex: Int)
    }

    private val factory: PdfPageFactory =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AndroidPdfPageFactory() else DefaultPdfPageFactory(context)
    private val renderer = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var onPageChangeListener: OnPageChangeListener? = null

    @Volatile
    var currentPageIndex = 0
        private set

    val pageCount: Int
        get() = factory.pageCount

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null || abs(e2.x - e1.x) < abs(e2.y - e1.y)) return false
            if (e2.x < e1.x) next() else previous()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            when {
                e.x > width * 2 / 3f -> next()
                e.x < width / 3f -> previous()
                else -> return false
            }
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        onPageChangeListener = listener
    }

    fun isOpened(): Boolean = factory.isOpened

    /**
     * Opens file (may be called off the main thread) and shows the page at pageIndex.
     */
    fun open(file: File, pageIndex: Int) {
        factory.open(file)
        mainHandler.post { show(pageIndex, false) }
    }

    fun hasNext(): Boolean = isOpened() && currentPageIndex < pageCount - 1

    fun hasPrevious(): Boolean = isOpened() && currentPageIndex > 0

    fun next() {
        if (hasNext()) show(currentPageIndex + 1, true)
    }

    fun previous() {
        if (hasPrevious()) show(currentPageIndex - 1, true)
    }

    /**
     * Shows the page at pageIndex (kept within the document); with notify, the page change
     * listener hears of it.
     */
    fun show(pageIndex: Int, notify: Boolean) {
        if (!isOpened() || pageCount == 0) return
        val index = pageIndex.coerceIn(0, pageCount - 1)
        currentPageIndex = index
        if (width == 0 || height == 0) {
            post { render(index) }
        } else {
            render(index)
        }
        if (notify) onPageChangeListener?.onPageChanged(index)
    }

    /**
     * The page at index rendered to the view's size, or null when there is none.
     */
    fun getPage(index: Int): PdfPage? {
        if (!isOpened() || !factory.hasPage(index) || width == 0 || height == 0) return null
        return factory.getPage(index, Rect(0, 0, width, height), null, false)
    }

    fun close() {
        renderer.execute { factory.close() }
        renderer.shutdown()
    }

    private fun render(index: Int) {
        val bounds = Rect(0, 0, width, height)
        if (bounds.isEmpty || renderer.isShutdown) return
        renderer.execute {
            if (!factory.isOpened) return@execute
            val page = factory.getPage(index, bounds, null, true)
            mainHandler.post {
                if (page != null && index == currentPageIndex) page.into(this)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event)
    }
}
