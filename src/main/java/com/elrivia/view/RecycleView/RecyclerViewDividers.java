/*
 * Adds horizontal divider lines between the rows of a vertical RecyclerView. Every attachTo
 * overload ends in the five-argument one. That one builds a DividerItemDecoration, sets its
 * colour, thickness and first- and last-line flags, and adds it to the view. The decoration
 * reserves that thickness in getItemOffsets and paints the lines into the reserved space in
 * onDraw.
 */
package com.elrivia.view.RecycleView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分割线
 */
public class RecyclerViewDividers {

    private static final int DEFAULT_COLOR = Color.parseColor("#E5E5E5");

    public static DividerItemDecoration attachTo(RecyclerView view) {
        // Defaults to 1 px in DEFAULT_COLOR, with no line above the first item or below the last.
        return attachTo(view, DEFAULT_COLOR, 1, false, false);
    }

    public static DividerItemDecoration attachTo(RecyclerView view, int size) {
        return attachTo(view, DEFAULT_COLOR, size, false, false);
    }

    /**
     * @param isDrawin 最后一项下面也画线
     */
    public static DividerItemDecoration attachTo(RecyclerView view, int color, int size, boolean isDrawin) {
        return attachTo(view, color, size, false, isDrawin);
    }

    public static DividerItemDecoration attachTo(RecyclerView view, int color, int size,
                                                 boolean isShowFirstLine, boolean isShowLastLine) {
        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDivider(color, size, isShowFirstLine, isShowLastLine);
        // Each call adds another decoration, so attaching twice reserves and paints the space
        // twice.
        view.addItemDecoration(decoration);
        return decoration;
    }

    /**
     * @param paddingBefore    线条左边（或上边）留空
     * @param paddingAfter     线条右边（或下边）留空
     * @param verticalPadding   纵向列表不用
     * @param horizontalPadding 线条左右两端留空
     */
    public static DividerItemDecoration attachTo(RecyclerView view, int color, int size, int paddingBefore,
                                                 int paddingAfter, boolean verticalPadding, boolean horizontalPadding) {
        DividerItemDecoration decoration = attachTo(view, color, size, false, false);
        // paddingBefore and paddingAfter become the left and right insets only when
        // horizontalPadding is true; verticalPadding is never read.
        if (horizontalPadding) {
            decoration.paddingLeft = paddingBefore;
            decoration.paddingRight = paddingAfter;
        }
        return decoration;
    }

    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private final Paint paint = new Paint();
        private int size = 1;
        private boolean showFirstLine;
        private boolean showLastLine;
        /**
         * Extra insets from the list's own left and right padding, set only by attachTo.
         */
        int paddingLeft;
        int paddingRight;

        public void setDivider(int color, int size, boolean isDrawin) {
            // This three-argument form never shows a line above the first item.
            setDivider(color, size, false, isDrawin);
        }

        public void setDivider(int color, int size, boolean isShowFirstLine, boolean isShowLastLine) {
            paint.setColor(color);
            this.size = size;
            this.showFirstLine = isShowFirstLine;
            this.showLastLine = isShowLastLine;
        }

        /**
         * None of the setters redraw; the new values are read on the next offset or draw pass.
         */
        public void setColor(int color) {
            paint.setColor(color);
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setShowFirstDivider(boolean show) {
            this.showFirstLine = show;
        }

        public void setShowLastDivider(boolean show) {
            this.showLastLine = show;
        }

        private boolean hasLineBelow(int position, int count) {
            // Every item but the last has a line below it. With 5 items, positions 0 to 3 always
            // do, and position 4 only when showLastLine is set.
            return position < count - 1 || showLastLine;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            // The top offset makes room for a first line only on item 0, which is where onDraw
            // paints it.
            outRect.set(0, position == 0 && showFirstLine ? size : 0, 0, hasLineBelow(position, count) ? size : 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Lines span the list's inner width, narrowed further by paddingLeft and paddingRight.
            int left = parent.getPaddingLeft() + paddingLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
            int count = state.getItemCount();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == 0 && showFirstLine) {
                    // The first line fills the space that getItemOffsets reserved above item 0.
                    // All other lines fill the space below each child.
                    c.drawRect(left, child.getTop() - size, right, child.getTop(), paint);
                }
                if (hasLineBelow(position, count)) {
                    c.drawRect(left, child.getBottom(), right, child.getBottom() + size, paint);
                }
            }
        }
    }
}
