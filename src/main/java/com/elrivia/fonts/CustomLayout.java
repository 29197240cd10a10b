package com.elrivia.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the screens with text input. It tells its listener when the soft keyboard
 * appears or goes away, which it sees as a large change of its own height between measures.
 */
public class CustomLayout extends LinearLayout {

    public interface Listener {
        void onSoftKeyboardShown(boolean isShowing);
    }

    /** Smallest change of height, in dp, counted as the keyboard opening or closing. */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    private Listener listener;

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int actualHeight = getHeight();
        final int threshold = (int) (KEYBOARD_MIN_HEIGHT_DP * getResources().getDisplayMetrics().density);
        if (listener != null && actualHeight > 0 && Math.abs(actualHeight - proposedHeight) > threshold) {
            listener.onSoftKeyboardShown(proposedHeight < actualHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
