/*
 * getItemOffsets reserves room for the lines, and onDraw paints them into that room before the
 * items are drawn. Both use the same width and the same span test, so they stay in step.
 */
package com.elrivia.ui.homedoctor.westertpatient.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws lines of the given width and colour between the cells of a grid (or the rows of a list):
 * each cell keeps the line on its right and bottom edges.
 */
public class GridDividerItem2Decoration extends RecyclerView.ItemDecoration {

    private final int mDividerWidth;
    private final Paint mPaint;

    public GridDividerItem2Decoration(int dividerWidth, int color) {
        mDividerWidth = dividerWidth;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With one span (any non-grid layout counts as one), only bottom space is reserved; a grid
        // also reserves space on the right.
        outRect.set(0, 0, spanCount(parent) > 1 ? mDividerWidth : 0, mDividerWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line extends past the right edge by the divider width, so in a grid
            // it also covers the corner where the lines meet.
            int right = child.getRight() + params.rightMargin + mDividerWidth;
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mDividerWidth, mPaint);
            if (spanCount(parent) > 1) {
                int vLeft = child.getRight() + params.rightMargin;
                // Example: child right 300, no margin and width 2 draws the vertical line over x
                // 300 to 302, from the cell's top down to its bottom line.
                c.drawRect(vLeft, child.getTop() - params.topMargin, vLeft + mDividerWidth, top, mPaint);
            }
        }
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }
}
