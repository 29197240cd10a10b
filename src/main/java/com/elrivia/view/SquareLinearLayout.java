/*
 * Linear layout that measures its children and itself with the width constraint in both
 * directions, ignoring the height constraint from its parent.
 */
package com.elrivia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with an exact width of 200 px, the height is measured under the same exact 200
        // px spec, so the layout comes out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
