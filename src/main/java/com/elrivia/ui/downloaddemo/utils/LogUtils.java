/*
 * Logs error and info lines tagged with the calling class's simple name.
 */
package com.elrivia.ui.downloaddemo.utils;

import android.util.Log;

/**
 * 日志输出，标签为调用处的类名
 */
public class LogUtils {

    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Index 0 is tag and 1 is e or i, so 2 is their caller; a nested class keeps its $ part.
        String className = trace.length > 2 ? trace[2].getClassName() : "LogUtils";
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }
}
