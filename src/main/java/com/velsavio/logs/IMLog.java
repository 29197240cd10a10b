/*
 * Static v, d, i, w and e calls map to the android.util.Log priorities and all funnel into one
 * private log method. Loggers are kept in a static list for the life of the process, and the class
 * offers no way to remove them.
 */
package com.velsavio.logs;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logging front of the chat program: every call goes to logcat and to each logger added with
 * addLogger (for example the file log).
 */
public final class IMLog {

    public interface Logger {
        void log(int priority, String tag, String msg, Throwable throwable);
    }

    /**
     * CopyOnWriteArrayList lets addLogger run while log iterates. Each loop walks a snapshot, so a
     * logger added mid-call is only reached from the next call on.
     */
    private static final List<Logger> loggers = new CopyOnWriteArrayList<>();

    private IMLog() {
    }

    public static void addLogger(Logger logger) {
        loggers.add(logger);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        log(Log.WARN, tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        log(Log.ERROR, tag, msg, throwable);
    }

    /**
     * Logcat gets the message with the throwable's stack trace appended, and String.valueOf turns
     * a null msg into "null". Added loggers instead receive the raw msg and throwable separately.
     */
    private static void log(int priority, String tag, String msg, Throwable throwable) {
        Log.println(priority, tag, throwable == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(throwable));
        for (Logger logger : loggers) {
            logger.log(priority, tag, msg, throwable);
        }
    }
}
