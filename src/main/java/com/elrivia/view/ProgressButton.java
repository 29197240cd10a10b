package com.elrivia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that shows how far a download has come: the done part of its face is filled and the
 * text shows the percentage. resetState clears the fill, so a state text can be set again.
 */
public class ProgressButton extends AppCompatButton {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#E6E6E6"));
        mProgressPaint.setColor(Color.parseColor("#8FD3C6"));
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Fills progress out of max (a max of 0 or less counts as 100).
     */
    public void setProgress(int max, int progress) {
        mMax = max > 0 ? max : 100;
        setProgress(progress);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        setText((int) (mProgress * 100L / mMax) + "%");
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void resetState() {
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        if (mProgress > 0) {
            canvas.drawRect(0, 0, getWidth() * (float) mProgress / mMax, getHeight(), mProgressPaint);
        }
        super.onDraw(canvas);
    }
}
