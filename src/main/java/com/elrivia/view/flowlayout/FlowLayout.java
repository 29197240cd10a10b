package com.elrivia.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.elrivia.view.FlowLayoutCompat;

/**
 * The flow layout that tag lists are laid out in: children go left to right and wrap to a new row.
 */
public class FlowLayout extends FlowLayoutCompat {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
