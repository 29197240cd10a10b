/*
 * Image view that measures itself with its width constraint in both directions, so the height
 * constraint from the layout is ignored.
 */
package com.elrivia.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with an exact width of 120 px, the height spec is also exactly 120 px, so the
        // image is measured as a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
