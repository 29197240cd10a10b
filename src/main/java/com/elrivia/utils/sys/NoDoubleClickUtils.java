/*
 * Tells whether a tap came too soon after the previous one. General clicks and search clicks each
 * keep their own last time and interval. Both checks are synchronized on the class.
 */
package com.elrivia.utils.sys;

/**
 * 防止快速重复点击
 */
public class NoDoubleClickUtils {

    private static final long CLICK_INTERVAL = 1000;
    private static final long SEARCH_INTERVAL = 2000;
    private static long lastClickTime;
    private static long lastSearchClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < CLICK_INTERVAL;
        // The time is stored even when a click is judged a repeat. So taps at t, t+800, t+1700 and
        // t+2800 ms give false, true, true, false: each gap is measured from the tap just before.
        lastClickTime = now;
        return isDouble;
    }

    public static synchronized boolean isDoubleSearchClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastSearchClickTime < SEARCH_INTERVAL;
        lastSearchClickTime = now;
        return isDouble;
    }
}
