/*
 * Supplies inline images to Html parsing without blocking the UI thread. getDrawable returns a
 * FutureDrawable at once, drawn with the placeholder, and starts an AsyncTask. The task downloads
 * and decodes the image and shrinks it when it is wider than the screen. On the main thread, the
 * task then puts the image, or the error drawable, into the FutureDrawable and resets the TextView
 * text so the view lays out again. Set the builder's drawables before parsing, because each
 * FutureDrawable captures them when it is created.
 */
package com.elrivia.ui.skillsandexperience.utils

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.text.Html
import android.widget.TextView

import com.elrivia.base.better.kotlin.helper.D
import com.elrivia.base.better.kotlin.helper.getScreenWidthPixels
import com.elrivia.utils.BitmapUtils

import java.net.URL

class EasyImageGetter private constructor(private val textView: TextView) :
    Html.ImageGetter {
    /**
     * These are read only when getDrawable creates a FutureDrawable, so setting them later does
     * not affect images already requested.
     */
    private var placeholder: Drawable? = null
    private var error: Drawable? = null
    fun placeHolder(placeholder: Drawable): EasyImageGetter {
        this.placeholder = placeholder
        return this
    }

    fun error(error: Drawable): EasyImageGetter {
        this.error = error
        return this
    }

    /**
     * Each image tag gets its own drawable and task. The source is appended to a fixed host
     * prefix, so it is expected to be a path.
     */
    override fun getDrawable(source: String?): Drawable {
        val futureDrawable = FutureDrawable(placeholder, error)
        ImageGetterAsyncTask(textView, futureDrawable).execute("http://www.media-host.example${source}")
        return futureDrawable
    }

    companion object {
        //页面使用的时候EasyImageGetter.create(tv_details).placeHolder(holder).error(holder)
        fun create(textView: TextView): EasyImageGetter {
            return EasyImageGetter(textView)
        }
    }

    class ImageGetterAsyncTask(
        private val textView: TextView,
        private val futureDrawable: FutureDrawable
    ) :
        AsyncTask<String?, Unit, Drawable?>() {
        override fun doInBackground(vararg params: String?): Drawable? {//异步执行方法
            // With no URL the task yields null, and onPostExecute then applies the error drawable.
            return fetchDrawable(params.getOrNull(0) ?: return null)
        }

        override fun onPostExecute(drawable: Drawable?) {
            // Setting the same text again makes the TextView measure and draw the resized
            // drawable.
            futureDrawable!!.apply(drawable)
            textView!!.text = textView!!.getText()
        }

        private fun fetchDrawable(url: String): Drawable? {
            try {
                // A stream that cannot be decoded, or any failed download, raises an exception.
                // The catch below turns it into null.
                var bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                val conuntWish = textView.context.getScreenWidthPixels()
                // Only bitmaps wider than the screen in pixels go through the compression helper,
                // with the screen width as its argument.
                if (bitmap.width > conuntWish)
                    bitmap = BitmapUtils.getBitmapCompressed(bitmap, conuntWish.D)
                return BitmapDrawable(textView.resources, bitmap)
            } catch (er: Throwable) {
                // any load failure yields no drawable
            }
            return null
        }
    }

    class FutureDrawable(private val placeholder: Drawable?, private val error: Drawable?) :
        BitmapDrawable() {
        private var drawable: Drawable? = null
        override fun draw(canvas: Canvas) {
            // Before apply, or when both the result and the error drawable are null, this draws
            // the placeholder. With no placeholder it draws nothing.
            val d = drawable ?: placeholder
            d?.draw(canvas)
        }

        fun apply(drawable: Drawable?) {
            this.drawable = drawable ?: error
            this.drawable?.apply { applyBounds(this) }
        }

        private fun applyBounds(drawable: Drawable) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The wrapper's bounds are set to the inner drawable's intrinsic size, so the text
            // layout reserves that space.
            setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }

        /**
         * Without a placeholder, the bounds stay empty until apply runs.
         */
        init {
            if (placeholder != null) {
                applyBounds(placeholder)
            }
        }
    }
}
