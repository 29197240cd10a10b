/*
 * ScrollView that tells the pull-to-refresh code whether it sits at its top or bottom edge, so a
 * pull gesture can start only there.
 */
package com.elrivia.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {
    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {

        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // With a child 1500 px tall and the view 800 px tall, this is true once scrollY reaches
        // 700; it needs a child at index 0.
        if (getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight())
            return true;
        else
            return false;
    }

}
