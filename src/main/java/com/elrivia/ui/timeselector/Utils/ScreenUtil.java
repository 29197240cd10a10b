package com.elrivia.ui.timeselector.Utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕相关的判断
 */
public class ScreenUtil {

    /**
     * A screen of size LARGE or more (a tablet) counts as a pad.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
