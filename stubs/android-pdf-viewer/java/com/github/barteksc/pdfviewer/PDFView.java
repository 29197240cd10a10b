// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): shows one page of a PDF file, drawn by the platform's PdfRenderer; a swipe turns the page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {

    private File file;
    private int currentPage;
    private boolean swipeEnabled = true;
    private float maxZoom = 3f;

    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return swipeEnabled;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!swipeEnabled || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) return false;
            // A swipe to the left shows the next page, one to the right the previous page.
            showPage(velocityX < 0 ? currentPage + 1 : currentPage - 1);
            return true;
        }
    });

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Renders the page at index (kept within the document) and shows it; false when the file can't be read. */
    private boolean showPage(int index) {
        if (file == null) return false;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            if (renderer.getPageCount() == 0) return false;
            currentPage = Math.max(0, Math.min(index, renderer.getPageCount() - 1));
            try (PdfRenderer.Page page = renderer.openPage(currentPage)) {
                // The page is drawn at the view's width when laid out, else at its own size.
                int width = getWidth() > 0 ? getWidth() : page.getWidth();
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                setImageBitmap(bitmap);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** The platform renderer draws no annotations, so the page shows without them either way. */
        public Configurator enableAnnotationRendering(boolean enableAnnotationRendering) {
            return this;
        }

        /** This view has no zoom, so double taps do nothing either way. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            swipeEnabled = enableSwipe;
            showPage(defaultPage);
        }
    }
}
