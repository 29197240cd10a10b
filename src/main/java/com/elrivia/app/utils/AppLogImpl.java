package com.elrivia.app.utils;

import android.app.Application;
import android.util.Log;

import com.elrivia.logger.AppLogger;
import com.velsavio.logs.IMLog;

/**
 * Writes what IMLog receives at info level and above to the app's log file (AppLogger).
 */
public class AppLogImpl implements IMLog.Logger {

    /** AppLogger is one per process; its thread starts once. */
    private static boolean started;

    public AppLogImpl(Application app) {
        synchronized (AppLogImpl.class) {
            if (!started) {
                AppLogger.getInstance().onCreate(app);
                started = true;
            }
        }
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable throwable) {
        if (priority >= Log.ERROR) {
            if (throwable != null) {
                AppLogger.e(tag, msg, throwable);
            } else {
                AppLogger.e(tag, msg);
            }
        } else if (priority >= Log.INFO) {
            AppLogger.i(tag, msg);
        }
    }
}
