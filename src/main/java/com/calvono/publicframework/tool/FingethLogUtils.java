/*
 * Writes debug lines under one fixed tag; a null message is logged as the text null.
 */
package com.calvono.publicframework.tool;

import android.util.Log;

/**
 * 网络请求日志
 */
public class FingethLogUtils {

    private static final String TAG = "fingerth";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
