package com.calvono.publicframework.View.tablayout;

/**
 * Taps on a SlidingTabLayout tab: a new tab, or the one already selected.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
