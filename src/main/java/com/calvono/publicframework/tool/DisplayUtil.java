/*
 * Converts dp and sp values to pixels using the screen density or the font scale.
 */
package com.calvono.publicframework.tool;

import android.content.Context;

/**
 * dp、sp 与像素的换算
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5,
        // where truncation alone gives 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
