// Stand-in for com.mcxtzhang.captchalib.SwipeCaptchaView: a slide puzzle; a piece cut from the image is slid until it covers its gap.
package com.mcxtzhang.captchalib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

public class SwipeCaptchaView extends ImageView {
    private final Random random = new Random();
    private final Paint gapPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int pieceSize;
    private final int tolerance;
    private OnCaptchaMatchCallback callback;
    private Bitmap piece;
    private int gapLeft = -1, gapTop;
    private int swipeValue;
    private boolean drawingPiece;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pieceSize = (int) (50 * density);
        tolerance = (int) (3 * density);
        gapPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.callback = callback;
    }

    /** Picks a new gap at random and cuts the piece for it from what the view shows. */
    public void createCaptcha() {
        if (getWidth() < pieceSize * 2 || getHeight() < pieceSize) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() >= pieceSize * 2 && getHeight() >= pieceSize) createCaptcha();
                }
            });
            return;
        }
        gapLeft = pieceSize + random.nextInt(getWidth() - pieceSize * 2 + 1);
        gapTop = random.nextInt(getHeight() - pieceSize + 1);
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawingPiece = true;
        draw(new Canvas(shown));
        drawingPiece = false;
        // The piece and its gap here are plain squares, while the library cuts a jigsaw-shaped
        // piece and draws a gap of the same outline.
        piece = Bitmap.createBitmap(shown, gapLeft, gapTop, pieceSize, pieceSize);
        shown.recycle();
        swipeValue = 0;
        invalidate();
    }

    /** A new image gets a new puzzle once one has been made. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (gapLeft >= 0) createCaptcha();
    }

    public int getMaxSwipeValue() {
        return Math.max(0, getWidth() - pieceSize);
    }

    public void setCurrentSwipeValue(int value) {
        swipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
        invalidate();
    }

    /** Reports a match when the piece lies over its gap. */
    public void matchCaptcha() {
        if (callback == null || gapLeft < 0) return;
        if (Math.abs(swipeValue - gapLeft) <= tolerance) {
            callback.matchSuccess(this);
        } else {
            callback.matchFailed(this);
        }
    }

    /** Puts the piece back at the start. */
    public void resetCaptcha() {
        swipeValue = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingPiece || piece == null || gapLeft < 0) return;
        canvas.drawRect(gapLeft, gapTop, gapLeft + pieceSize, gapTop + pieceSize, gapPaint);
        Rect target = new Rect(swipeValue, gapTop, swipeValue + pieceSize, gapTop + pieceSize);
        canvas.drawBitmap(piece, null, target, null);
        canvas.drawRect(target, borderPaint);
    }

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }
}
