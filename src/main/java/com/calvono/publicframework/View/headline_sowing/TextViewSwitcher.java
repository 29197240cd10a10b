/*
 * Shows one page of a RollingTextAdapter at a time. While flipping, it advances the position every
 * three seconds by posting the flip runnable to itself, and wraps from the last position back to
 * 0. showPage passes the old child to getView for reuse, then replaces it. setAdapter restarts at
 * position 0.
 */
package com.calvono.publicframework.View.headline_sowing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 滚动播报：显示 adapter 的一页，startFlipping 后每 3 秒换到下一个位置（到末尾后回到 0）。
 */
public class TextViewSwitcher extends FrameLayout {

    private static final long INTERVAL = 3000;
    private RollingTextAdapter adapter;
    private int position;
    private boolean flipping;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (!flipping || adapter == null || adapter.getCount() == 0) return;
            // With 3 pages the positions run 0, 1, 2, 0, …
            position = (position + 1) % adapter.getCount();
            showPage();
            postDelayed(this, INTERVAL);
        }
    };

    public TextViewSwitcher(Context context) {
        super(context);
    }

    public TextViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RollingTextAdapter adapter) {
        this.adapter = adapter;
        position = 0;
        showPage();
    }

    private void showPage() {
        View current = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        // The old child is removed even when nothing replaces it, so a null or empty adapter
        // leaves the view blank.
        if (adapter == null || adapter.getCount() == 0) return;
        addView(adapter.getView(getContext(), current, position));
    }

    public void startFlipping() {
        // The guard keeps one posted chain; without it the interval would be shared by two chains.
        if (flipping) return;
        flipping = true;
        postDelayed(flip, INTERVAL);
    }

    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flip);
    }
}
