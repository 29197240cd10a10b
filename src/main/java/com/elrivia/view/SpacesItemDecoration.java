/*
 * Gives every RecyclerView item the same pixel inset on all four sides.
 */
package com.elrivia.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项四周留出相同的间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item adds its own inset, so two neighbours end up 2 × space apart while list edges
        // get space once.
        outRect.set(space, space, space, space);
    }
}
