/*
 * A Chronometer whose window-visibility callback always passes VISIBLE to the base class, so a
 * window being hidden never reaches Chronometer as a visibility change.
 */
package com.elrivia.ui.consulting.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {
    /**
     * All three constructors pass their arguments unchanged to Chronometer, so the view can be
     * built in code or inflated from XML, with or without a style.
     */
    public MyChronometer(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    // Always report the window as visible so the chronometer keeps ticking
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}
