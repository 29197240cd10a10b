/*
 * Tracks one gesture at a time, from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, using the down
 * coordinates, the row under them and a swiping flag. A move becomes a swipe once its horizontal
 * travel passes the touch slop and exceeds its vertical travel. From then on the row follows the
 * finger and the list is told not to intercept the gesture. On release the row snaps back and the
 * distance chooses the callback; every release also checks whether the last row is visible.
 */
package com.elrivia.staffModule;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Touch listener that lets the rows of a ListView be swiped sideways. A tap reports the row;
 * a swipe past half of the list's width dismisses the row in Dismiss mode, and in the other modes
 * reports a half swipe (past a quarter) or a full swipe (past half). Lifting the finger while the
 * last row shows reports the row count, so more rows can be loaded.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

    /**
     * Values for SwipeType; Single and Double share the half-swipe and full-swipe handling.
     */
    public static final int Single = 1;
    public static final int Double = 2;
    public static final int Dismiss = 3;

    public interface TouchCallbacks {
        void onDismiss(ListView listView, int[] reverseSortedPositions);

        void OnClickListView(int position);

        void HalfSwipeListView(int position);

        void FullSwipeListView(int position);

        void LoadDataForScroll(int count);
    }

    /**
     * Public and mutable; it is read only at ACTION_UP, so a change made during a gesture applies
     * to that release.
     */
    public int SwipeType = Single;

    private final ListView listView;
    private final TouchCallbacks callbacks;
    /**
     * Slop in pixels for this device, separating taps and small drags from swipes.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
        this.listView = listView;
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // INVALID_POSITION when the touch is not over a row; downView is then null and
                // later moves are ignored.
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                downView = downPosition == ListView.INVALID_POSITION ? null
                        : listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                // Returning false lets the ListView receive the down event too, so its own
                // scrolling and selection keep working.
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (downView == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                // For example, with a slop of 16, dx 20 and dy 5 start a swipe, while dx 20 and dy
                // 30 do not, leaving vertical scrolling to the list.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    // Stops the list from taking the rest of the gesture as a scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                boolean handled = false;
                if (downView != null) {
                    float distance = Math.abs(event.getX() - downX);
                    // At least 1, so the thresholds are defined even before layout has given the
                    // list a width.
                    int width = Math.max(1, listView.getWidth());
                    // The row snaps back before any callback, which may then remove or change that
                    // row.
                    downView.setTranslationX(0);
                    if (!swiping) {
                        // A tap needs both axes to stay within the slop; an unswiped drag beyond
                        // it reports nothing.
                        if (distance <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                            callbacks.OnClickListView(downPosition);
                            handled = true;
                        }
                    } else if (SwipeType == Dismiss) {
                        // For example, with width 1080 a 600 px swipe passes 540 and dismisses the
                        // row, while 300 px does nothing but is still consumed.
                        if (distance > width / 2f) {
                            callbacks.onDismiss(listView, new int[]{downPosition});
                        }
                        handled = true;
                    } else {
                        // For example, with width 1080, more than 540 px is a full swipe, more
                        // than 270 px up to 540 px is a half swipe, and anything shorter reports
                        // nothing.
                        if (distance > width / 2f) {
                            callbacks.FullSwipeListView(downPosition);
                        } else if (distance > width / 4f) {
                            callbacks.HalfSwipeListView(downPosition);
                        }
                        handled = true;
                    }
                }
                // Checked on every release, taps and swipes included, whenever the last adapter
                // position is visible, so it can fire repeatedly.
                if (listView.getCount() > 0 && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    callbacks.LoadDataForScroll(listView.getCount());
                }
                downView = null;
                swiping = false;
                return handled;
            }
            // Cancel resets the row and the state without any callback.
            case MotionEvent.ACTION_CANCEL:
                if (downView != null) {
                    downView.setTranslationX(0);
                }
                downView = null;
                swiping = false;
                return false;
            default:
                return false;
        }
    }
}
