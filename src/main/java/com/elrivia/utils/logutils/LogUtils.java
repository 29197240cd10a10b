/*
 * Logs under one fixed tag, but only after openLog has been called; until then every call is
 * dropped. Nothing here turns the static switch off again.
 */
package com.elrivia.utils.logutils;

import android.util.Log;

/**
 * 日志开关，发布版本默认关闭
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static boolean isOpen = false;

    public static void openLog() {
        isOpen = true;
    }

    public static void e(String msg) {
        if (isOpen) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isOpen) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
