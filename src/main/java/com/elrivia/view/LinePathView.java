/*
 * Keeps finished strokes in an offscreen ARGB bitmap and the stroke in progress in a Path.
 * onTouchEvent builds the Path, and on lift draws it into the bitmap and resets it. onDraw paints
 * the bitmap first, then the live Path. touched records drawing since the bitmap was made or
 * cleared, and save writes the bitmap, cropped by cropBlank when asked.
 */
package com.elrivia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A signature pad: the finger draws black strokes on a transparent sheet, which is saved as a PNG.
 */
public class LinePathView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap sheet;
    private Canvas sheetCanvas;
    private boolean touched;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size replaces the bitmap with an empty one, so anything drawn before a resize is
        // lost and touched starts over. A zero width or height keeps the old bitmap, since
        // createBitmap cannot make an empty one.
        if (w > 0 && h > 0) {
            sheet = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            sheetCanvas = new Canvas(sheet);
            touched = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // sheet stays null until the view first gets a non-zero size, and until then only the live
        // stroke is painted.
        if (sheet != null) canvas.drawBitmap(sheet, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a fresh Path; strokes already finished are kept only in the
                // bitmap.
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // Drawing the stroke into the bitmap before the reset keeps it on screen once the
                // Path is emptied. If there is no bitmap yet, the stroke is not kept.
                if (sheetCanvas != null) sheetCanvas.drawPath(path, paint);
                path.reset();
                touched = true;
                break;
            default:
                // Other actions, such as ACTION_CANCEL or extra pointers, are not consumed and
                // cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /** Whether anything has been drawn since the pad was last cleared. */
    public boolean getTouched() {
        return touched;
    }

    public void clear() {
        path.reset();
        // Erasing to transparent keeps the same bitmap, so its size still matches the view.
        if (sheet != null) sheet.eraseColor(Color.TRANSPARENT);
        touched = false;
        invalidate();
    }

    /**
     * Writes the drawing to path as a PNG. With clearBlank the empty margins are cut off, leaving
     * blank pixels of margin around the strokes.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        // In here the parameter path is the file name and hides the Path field of the same name.
        // The exception covers a view that never got a non-zero size.
        if (sheet == null) throw new IOException("nothing drawn");
        Bitmap bitmap = clearBlank ? cropBlank(sheet, blank) : sheet;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap cropBlank(Bitmap bitmap, int blank) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = width, top = height, right = -1, bottom = -1;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // Reading one row at a time into one reused buffer avoids holding an int array for the
            // whole bitmap.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (Color.alpha(row[x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when no pixel with non-zero alpha was found, and then the whole
        // bitmap is returned uncropped.
        if (right < 0) return bitmap;
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        // The bounds are inclusive, hence the +1. Example: ink in x 50..149 and y 20..79 on a
        // 200×100 sheet with blank 10 gives left 40, right 159, top 10 and bottom 89, so the
        // result is 120×80.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
