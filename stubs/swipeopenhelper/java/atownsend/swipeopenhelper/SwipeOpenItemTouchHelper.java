// Stand-in for SwipeOpenItemTouchHelper (atownsend.swipeopenhelper): lets RecyclerView rows be dragged sideways to open and stay open, showing their hidden views.
package atownsend.swipeopenhelper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class SwipeOpenItemTouchHelper {

    /** Swipe toward the start (left in left-to-right layouts): shows the view hidden at the end. */
    public static final int START = ItemTouchHelper.START;
    /** Swipe toward the end: shows the view hidden at the start. */
    public static final int END = ItemTouchHelper.END;

    /** Says which rows may be swiped, and in which directions. */
    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /** The swipe directions in movement flags made by ItemTouchHelper.Callback.makeMovementFlags. */
        static int swipeDirs(int movementFlags) {
            return (movementFlags >> 8) & 0xFF;
        }
    }

    /** Rows swipe in the given directions (START and/or END). */
    public abstract static class SimpleCallback extends Callback {
        private final int swipeDirs;

        public SimpleCallback(int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, swipeDirs);
        }
    }

    private final Callback callback;
    /** Open rows by adapter position: START (end view shown) or END (start view shown). */
    private final Map<Integer, Integer> openPositions = new HashMap<>();
    private RecyclerView recyclerView;
    private boolean closeOnAction = true;

    private BaseSwipeOpenViewHolder dragged;
    private int draggedDirs;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private int touchSlop;

    public SwipeOpenItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /** With false, open rows stay open when another row is touched. */
    public void setCloseOnAction(boolean closeOnAction) {
        this.closeOnAction = closeOnAction;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(touchListener);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (!(holder instanceof BaseSwipeOpenViewHolder)) return;
                Integer dir = openPositions.get(holder.getAdapterPosition());
                BaseSwipeOpenViewHolder row = (BaseSwipeOpenViewHolder) holder;
                row.getSwipeView().setTranslationX(dir == null ? 0f : openTranslation(row, dir));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Opens the row at that position so that the view hidden at its end shows. */
    public void openPositionEnd(int position) {
        open(position, START);
    }

    /** Closes the row at that position if it is open. */
    public void closeOpenPosition(int position) {
        openPositions.remove(position);
        BaseSwipeOpenViewHolder row = rowAt(position);
        if (row != null) row.getSwipeView().setTranslationX(0f);
    }

    private void open(int position, int dir) {
        openPositions.put(position, dir);
        BaseSwipeOpenViewHolder row = rowAt(position);
        if (row == null) return;
        row.getSwipeView().setTranslationX(openTranslation(row, dir));
        if (dir == START) row.notifyEndOpen();
        else row.notifyStartOpen();
    }

    private BaseSwipeOpenViewHolder rowAt(int position) {
        if (recyclerView == null) return null;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof BaseSwipeOpenViewHolder ? (BaseSwipeOpenViewHolder) holder : null;
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** The sideways shift of an open row: toward the start by the end view's size, or the reverse. */
    private float openTranslation(BaseSwipeOpenViewHolder row, int dir) {
        float toStart = isRtl() ? 1f : -1f;
        return dir == START ? toStart * row.getEndHiddenViewSize() : -toStart * row.getStartHiddenViewSize();
    }

    private void closeOthers(BaseSwipeOpenViewHolder touched) {
        int touchedPosition = touched == null ? RecyclerView.NO_POSITION : touched.getAdapterPosition();
        for (Integer position : openPositions.keySet().toArray(new Integer[0])) {
            if (position != touchedPosition) closeOpenPosition(position);
        }
    }

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                    dragged = holder instanceof BaseSwipeOpenViewHolder ? (BaseSwipeOpenViewHolder) holder : null;
                    if (closeOnAction) closeOthers(dragged);
                    draggedDirs = dragged == null ? 0 : Callback.swipeDirs(callback.getMovementFlags(rv, dragged));
                    downX = e.getX();
                    downY = e.getY();
                    startTranslation = dragged == null ? 0f : dragged.getSwipeView().getTranslationX();
                    dragging = false;
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (dragged == null || draggedDirs == 0) return false;
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && target(dx) != startTranslation) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                }
                default:
                    return false;
            }
        }

        /** Where the row would sit after a drag of dx, kept between closed and this helper's open positions. */
        private float target(float dx) {
            float min = 0f;
            float max = 0f;
            if ((draggedDirs & START) != 0) {
                float open = openTranslation(dragged, START);
                min = Math.min(min, open);
                max = Math.max(max, open);
            }
            if ((draggedDirs & END) != 0) {
                float open = openTranslation(dragged, END);
                min = Math.min(min, open);
                max = Math.max(max, open);
            }
            return Math.max(min, Math.min(max, startTranslation + dx));
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (dragged == null) return;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragged.getSwipeView().setTranslationX(target(e.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float shift = dragged.getSwipeView().getTranslationX();
                    int position = dragged.getAdapterPosition();
                    int openDir = 0;
                    for (int dir : new int[]{START, END}) {
                        float open = openTranslation(dragged, dir);
                        // past half the hidden view's size in its direction: the row opens
                        if ((draggedDirs & dir) != 0 && open != 0f && shift / open > 0.5f) openDir = dir;
                    }
                    if (openDir != 0) {
                        open(position, openDir);
                    } else {
                        closeOpenPosition(position);
                    }
                    dragged = null;
                    dragging = false;
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };
}
