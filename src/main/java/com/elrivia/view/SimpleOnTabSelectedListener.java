/*
 * Implements all three TabLayout callbacks as empty methods, so a subclass overrides only those it
 * needs.
 */
package com.elrivia.view;

import android.support.design.widget.TabLayout;

/**
 * 只需覆盖用到的回调的 OnTabSelectedListener
 */
public class SimpleOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
