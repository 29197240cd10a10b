/*
 * Gives every grid item a strip of size pixels on its right and below it, and paints those strips
 * in one colour underneath the items.
 */
package com.elrivia.view.RecycleView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表项右边和下边的间隔线
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int size;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    public void setDividerSize(int size) {
        // The new size is read only in later offset and draw passes, and nothing here asks for
        // one.
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom + size, so the corner under it is filled too.
            // With size 2 and an item at (0,0)-(100,100), the strips cover (100,0)-(102,102) and
            // (0,100)-(100,102).
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
