/*
 * Converts dp and sp sizes to pixels using the display metrics of the given Context.
 */
package com.elrivia.utils.sys;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 转像素
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive sizes. At density 1.5, 3 dp
        // gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Unlike dip2px, this returns an unrounded float that follows the user's font-size setting as
     * well as density.
     */
    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
