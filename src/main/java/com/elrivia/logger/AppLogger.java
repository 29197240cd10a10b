/*
 * Writes log lines to one file on a background HandlerThread, so callers never touch the file
 * themselves. The static entry points format or pass through text and post a message whose what is
 * an enum ordinal. LogHandler holds the writer and file privately and handles the messages in
 * order. onCreate starts the thread and creates the handler, so it must run before any logging or
 * getUri call; onDestroy closes the stream and quits the thread.
 */
package com.elrivia.logger;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elrivia.app.utils.CacheFileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogger {

    /**
     * Posted as msg.what through ordinal and read back with values(), so both sides agree whatever
     * the order of the constants.
     */
    private enum MessageAction {OPEN_STREAM_MSG, CLOSE_STEAM_MSG, REMOVE_LOG_FILE_MSG, WRITE_LOG_MSG, STOP_THREAD_MSG}

    private final static String TAG = AppLogger.class.getSimpleName();
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; a file strictly larger than this is deleted and started
     * again with a header.
     */
    private static final int MAX_FILE_SIZE_BYTES = 1024 * 1024 * 10; //10MB
    private static final AppLogger ourInstance = new AppLogger();
    /**
     * Shared formatter, used only inside the synchronized writeToLogWithTypeAndTag, so it is never
     * used by two threads at once.
     */
    private static final SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");

    private final HandlerThread loggerThread = new HandlerThread("LoggerThread");
    private LogHandler handler;

    private AppLogger() {
    }

    private void openLogFile() {
        handler.obtainMessage(MessageAction.OPEN_STREAM_MSG.ordinal()).sendToTarget();
    }

    private void closeLogFile() {
        handler.removeCallbacks(null);
        handler.obtainMessage(MessageAction.CLOSE_STEAM_MSG.ordinal()).sendToTarget();
    }

    private void cleanupLogFile() {
        handler.obtainMessage(MessageAction.REMOVE_LOG_FILE_MSG.ordinal()).sendToTarget();
    }

    private void writeToLog(String str) {
        handler.obtainMessage(MessageAction.WRITE_LOG_MSG.ordinal(), str).sendToTarget();
    }

    private void stopThread() {
        handler.obtainMessage(MessageAction.STOP_THREAD_MSG.ordinal()).sendToTarget();
    }

    private Uri getLogUriFromHandler() {
        return handler.getUri();
    }

    public static void cleanupAppLogFile() {
        getInstance().cleanupLogFile();
    }

    public static void appendLog(String str) {
        getInstance().writeToLog(str);
    }

    public static void i(String tag, String text) {
        writeToLogWithTypeAndTag("I", tag, text);
    }

    public static void e(String tag, String text, Throwable e) {
        writeToLogWithTypeAndTag("E", tag, text + ", e=" + e.getMessage());
    }

    public static void e(String tag, String text) {
        writeToLogWithTypeAndTag("E", tag, text);
    }

    private static synchronized void writeToLogWithTypeAndTag(String type, String tag, String text) {
        // Example line: <timestamp> E\Net: failed, e=timeout; the single backslash separates the
        // level from the tag.
        getInstance().writeToLog(dtf.format(new Date()) + " " + type + "\\" + tag + ": " + text);
    }

    public static Uri getUri() {
        return getInstance().getLogUriFromHandler();
    }

    public void onCreate(Application app) {
        loggerThread.start();
        // The looper exists once start has run; every message is then handled on this thread in
        // posting order.
        handler = new LogHandler(loggerThread.getLooper(), app);
        openLogFile();
    }

    public void onDestroy() {
        // Close is posted before stop, so earlier writes and the close run before the looper
        // quits; messages posted after that are not handled.
        closeLogFile();
        stopThread();
    }

    public static AppLogger getInstance() {
        return ourInstance;
    }

    private class LogHandler extends Handler {

        private final Context appCtx;
        private BufferedWriter writer;
        private File file;

        LogHandler(Looper looper, Context ctx) {
            super(looper);
            appCtx = ctx;
        }

        @Override
        public void handleMessage(Message msg) {
            final MessageAction action = MessageAction.values()[msg.what];
            switch (action) {
                case OPEN_STREAM_MSG:
                    file = CacheFileHelper.INSTANCE.getLogFile(appCtx);
                    checkAndCreateFileIfNeed();
                    openStream();
                    break;
                case CLOSE_STEAM_MSG:
                    closeStream();
                    break;
                case REMOVE_LOG_FILE_MSG:
                    closeStream();
                    removeFile();
                    checkAndCreateFileIfNeed();
                    openStream();
                    break;
                case WRITE_LOG_MSG:
                    // Checked before every write: when the file is past the limit, the stream is
                    // closed and the file deleted, recreated with its header and reopened.
                    if (file.length() > MAX_FILE_SIZE_BYTES) {
                        closeStream();
                        removeFile();
                        checkAndCreateFileIfNeed();
                        openStream();
                    }
                    writeLogToWriter(msg.obj.toString());
                    break;
                case STOP_THREAD_MSG:
                    loggerThread.quit();
                    break;
            }
        }

        private void removeFile() {
            if (file.exists()) {
                file.delete();
            }
        }

        private void checkAndCreateFileIfNeed() {
            // Opens and closes the stream itself for the header, so it must be called while writer
            // is null; each caller here either closes the stream first or runs it before the first
            // open.
            if (file.exists() && file.length() > MAX_FILE_SIZE_BYTES) {
                file.delete();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    openStream();
                    // Header row written once per new file; the escaped quotes produce single
                    // quotes.
                    writeLogToWriter("\'Timestamp\',\'Log Level\',\'TAG\',\'Method\'");
                    closeStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void writeLogToWriter(String s) {
            // Writes that arrive after CLOSE, or after opening failed, are dropped with a logcat
            // error.
            if (writer == null) {
                Log.e(TAG, "writeLogToWriter: writer is not initialized. Skip");
                return;
            }
            try {
                writer.append(s);
                writer.newLine();
                // Flushed after each line so the file holds that line as soon as it is handled.
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void openStream() {
            try {
                if (writer == null) {
                    // Append mode keeps earlier lines when the file is opened again; an existing
                    // writer is reused.
                    writer = new BufferedWriter(new FileWriter(file, true));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void closeStream() {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even if close throws, so the next openStream creates a new writer.
            writer = null;
        }

        public Uri getUri() {
            // Runs on the caller's thread and looks up the file again instead of reading the
            // handler's file field.
            return CacheFileHelper.INSTANCE.getFileUri(appCtx, CacheFileHelper.INSTANCE.getLogFile(appCtx));
        }
    }
}
