/*
 * Shows an image that two fingers zoom between its fitted size and four times that size, and that
 * one finger drags while it is zoomed in. The scale detector's callback and onTouchEvent both
 * change one shared Matrix. Each change ends in keepInside, which centres or clamps the picture
 * and then applies the matrix to the view. The first zoom swaps the fitted scale type for a matrix
 * that starts from the fitted placement, so the picture does not jump.
 */
package com.elrivia.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the chat image viewer: the picture can be zoomed with two fingers (up to four
 * times its fitted size) and moved with one finger while zoomed.
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom is measured against the fitted size and stays between 1 and MAX_ZOOM; one-finger drags
     * only move the picture while it is above 1.
     */
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamp the running zoom, then recompute factor so the matrix scales only by what
                // the clamp allowed. For example, zoom 3.5 with a gesture factor of 1.4 gives 4.9,
                // which is clamped to 4, so factor becomes 4 / 3.5 ≈ 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                startMatrixMode();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    /** Switches from the fitted scale type to a matrix holding the same fitted placement. */
    private void startMatrixMode() {
        // Only the first call copies the matrix; later calls keep the matrix built up by earlier
        // gestures.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    /** Moves the picture back so that no empty border shows while it covers the view. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // A side no larger than the view is centred. A larger side is moved back only where one of
        // its edges has left the view. For example, with a view 1000 wide and a picture 2000 wide
        // whose left edge sits at 100, dx is -100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current in the move case.
        // Returning true keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from the other pointer (index 1 if index
                // 0 lifted), so the next drag step does not jump by the gap between the fingers.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                // These are updated even when nothing is dragged, so the first move after a pinch
                // starts from where the finger is now.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }
}
