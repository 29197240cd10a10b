/*
 * Logs at error or info level under the caller's tag. String.valueOf turns a null message into the
 * text "null" before it is logged.
 */
package com.elrivia.utils.logutils;

import android.util.Log;

/**
 * 带 tag 的日志
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
