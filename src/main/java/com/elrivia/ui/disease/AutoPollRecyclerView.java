/*
 * A RecyclerView that scrolls itself by a fixed step on both axes every 16 ms, for as long as two
 * flags allow. start and stop set or clear both flags and the pending task. A touch pauses
 * scrolling by clearing only running, and lifting the finger restarts it if canRun is still set.
 * The repeating task holds the view only weakly.
 */
package com.elrivia.ui.disease;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    /**
     * Delay in milliseconds between scroll steps, about one frame at 60 Hz.
     */
    private static final long TIME_AUTO_POLL = 16;
    /**
     * True while the scroll loop is active; cleared by stop and by a touch down.
     */
    private boolean   running;
    /**
     * True while scrolling is wanted at all; cleared only by stop.
     */
    private boolean   canRun;
    private boolean blean = true;
    /**
     * Pixels scrolled per step on each axis; at the default 1 and a 16 ms delay that is about 62
     * px per second.
     */
    private int x = 1;

    private AutoPollTask autoPollTask = new AutoPollTask(this);

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This int overload is separate from View.setX(float), which moves the view; it changes only
     * the scroll step.
     */
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    /**
     * Static, holding a WeakReference, so a task still waiting in the message queue does not keep
     * the view alive.
     */
    static class AutoPollTask implements Runnable {

        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // RecyclerView.scrollBy ignores an axis the layout manager cannot scroll.
                recyclerView.scrollBy(recyclerView.x, recyclerView.x);
                // Reposting itself makes the loop; it ends once either flag is cleared or the view
                // is collected.
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
            }
        }
    }

    /***
     * 开始轮播（手动控制）
     */
    public void start() {
        // Removing the pending task before posting again stops a second start from running two
        // loops at double speed.
        if (running){
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    /**
     * 停止轮播（手动控制）
     */
    public void stop() {
        running = false;
        canRun = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pauses without touching canRun, so the release can resume.
                if (running) {
                    running = false;
                    removeCallbacks(autoPollTask);
                }
                break;
            // canRun is cleared only by a manual stop, so lifting the finger resumes scrolling
            // unless scrolling was stopped manually.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun)
                    start();
                break;
        }
        return super.onTouchEvent(e);
    }

}
