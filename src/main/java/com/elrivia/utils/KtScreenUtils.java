/*
 * Reports screen width and height in pixels. It reads them from the activity's default display or,
 * when no activity is given, from the system resources' display metrics.
 */
package com.elrivia.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（像素）
 */
public class KtScreenUtils {

    private static DisplayMetrics metrics(Activity activity) {
        if (activity == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        DisplayMetrics dm = new DisplayMetrics();
        // A fresh DisplayMetrics is filled on each call, so the values are current for that call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getSysWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getSysHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }
}
