/*
 * Grid view that tells a pull-to-refresh container whether pulling down is allowed (the content is
 * at its top) or pulling up is allowed (the content is at its bottom), judged from the visible
 * children. An empty grid allows both.
 */
package com.elrivia.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullableGridView extends GridView implements Pullable {
    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {
        // 没有条目，或者第一个条目完全显示在顶部
        if (getCount() == 0) {
            return true;
        }
        // Child 0 is the first visible child, so a top of 0 or more means it has not scrolled
        // above the grid's top edge.
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        // 没有条目，或者最后一个条目完全显示在底部
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            // Child indexes count from the first visible position; for example, with positions 10
            // to 14 visible and 15 items, the last item is child 4.
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            // A bottom at or above the measured height means the last item is fully shown; a null
            // child refuses the pull.
            return last != null && last.getBottom() <= getMeasuredHeight();
        }
        return false;
    }
}
