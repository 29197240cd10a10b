/*
 * The one-argument setCurrentItem jumps straight to the page. The two-argument overload is not
 * overridden, so setCurrentItem(item, true) still scrolls smoothly.
 */
package com.elrivia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 切换页面时没有滑动动画的 ViewPager
 */
public class NoAnimViewPager extends ViewPager {

    public NoAnimViewPager(Context context) {
        super(context);
    }

    public NoAnimViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
