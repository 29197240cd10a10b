/*
 * Shows a PDF prepared by PrintPreviewModel, and lets the user either print it or confirm it. Both
 * onPrepared and the error-retry tap call start(). The model then reports the ready file through
 * an event with what 10, which carries a path and a flag. When isPrint is false, confirm hands the
 * static callback to the model and closes the screen. The callback lives in a companion field, so
 * it outlives any single activity instance.
 */
package com.elrivia.ui.homedoctor.pdf

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.setInvisible
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.view.TitleBar
import com.github.barteksc.pdfviewer.PDFView
import com.load.dynamiclayout.DynamicLayout
import java.io.File

class PrintPreviewActivity : NiceViewModelActivity<PrintPreviewModel>(R.layout.activity_print_preview) {

    override val viewModel: PrintPreviewModel by viewModels()

    override fun getDynamicLayout(): DynamicLayout? = findViewById(R.id.dynamic_layout)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindView(savedInstanceState: Bundle?) {
        viewModel.setTitle(findViewById<TitleBar>(R.id.title_bar))
        viewModel.setActionText(findViewById<AppCompatButton>(R.id.confirm_button))
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<AppCompatButton>(R.id.confirm_button)?.setOnClickListener {
            // The listener is attached only to this button, so the View can be cast to reach its
            // context.
            it as AppCompatButton

            if (viewModel.isPrint) {
                viewModel.print(it.context, findViewById<PDFView>(R.id.pdf_view))
            } else {
                // The callback is null here unless setCallback was called beforehand, and the
                // model receives it as is.
                viewModel.setResult(callback)
                finish()
            }
        }

        // Tapping the error view retries by restarting the model, the same way onPrepared does.
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.start()
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            // The PDF file is ready: show it, and hide the confirm button when flag is 0
            10 -> {
                val path = event.getString("path")

                findViewById<PDFView>(R.id.pdf_view).fromFile(File(path))
                    .defaultPage(0)
                    .enableSwipe(viewModel.isSwipeEnabled())
                    .enableAnnotationRendering(false)
                    .enableDoubletap(false)
                    .load()

                if (event.getInt("flag") == 0) {
                    findViewById<AppCompatButton>(R.id.confirm_button).setInvisible(true)
                }
            }
        }

        // Delegating afterwards lets the base class still see event 10 and handle every other
        // event code.
        return super.dispatchViewModelEvent(event)
    }

    interface Callback {
        fun onResult(result: String)
    }

    companion object {

        /**
         * Volatile makes a value written by setCallback on any thread visible to the click handler
         * that reads it.
         */
        @Volatile
        @JvmStatic
        private var callback: Callback? = null

        @JvmStatic
        fun setCallback(callback: Callback) {
            PrintPreviewActivity.callback = callback
        }
    }
}
