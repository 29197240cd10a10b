/*
 * ScrollView that reports each scroll change to one optional ScollViewInterface listener, set
 * through setScollViewInterface. The standard scroll handling runs first, then the listener gets
 * the new and old x and y offsets. With no listener set, it behaves as a plain ScrollView.
 */
package com.elrivia.ui.new_activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 类描述：ScollView 滑动监听
 */

public class Scollview extends ScrollView {
    private ScollViewInterface scollViewInterface;
    /**
     * A new listener replaces the previous one, and passing null stops the callbacks.
     */
    public void setScollViewInterface(ScollViewInterface scollViewInterface) {
        this.scollViewInterface = scollViewInterface;
    }

    public Scollview(Context context) {
        super(context);
    }

    public Scollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scollViewInterface!=null){
            scollViewInterface.onScrollChangedsss(l,t,oldl,oldt);
        }
    }
}
