/*
 * Applies the same slide-in-left and slide-out-right pair to both the forward and the pop
 * transitions, and returns the transaction so calls can be chained.
 */
package com.elrivia.comm;

import android.support.v4.app.FragmentTransaction;

/**
 * 切换 Fragment 时的动画
 */
public class FragmentHelper {

    public static FragmentTransaction setFragSwitchAnimation(FragmentTransaction ft) {
        return ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
