/*
 * Keeps one DownloadTask per url in a process-wide singleton. startDownload turns away a url that
 * is running or still being probed. On a pool thread it sends a GET to learn the length,
 * preallocates the file, and keeps or clears the saved segment progress depending on whether the
 * file size matches that length. The task is stored under its url, and its segment threads share
 * the same pool. Pausing only sets the task's flag, which its threads read between writes, and
 * failures reach the listener on the main thread.
 */
package com.elrivia.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理按地址区分的下载任务：开始（或续传）、暂停、全部停止
 */
public class DownloadManager {

    /**
     * Segment count handed to each DownloadTask.
     */
    private static final int THREAD_COUNT = 3;

    private static DownloadManager sInstance;

    private final Context mContext;
    /**
     * Keyed by url; its monitor also guards mStarting.
     */
    private final Map<String, DownloadTask> mTasks = new HashMap<>();
    /**
     * Holds urls between the duplicate check and the put into mTasks, so two quick calls for one
     * url start only one probe.
     */
    private final Set<String> mStarting = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Not final, because destroy shuts the pool down and the next startDownload replaces it.
     */
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private DownloadManager(Context context) {
        // Application context, so the singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    /**
     * Starts url into filePath (fileName, or the last part of the url when null), continuing where
     * an earlier start of the same url stopped. A url that is running already is left as it is.
     */
    public void startDownload(final String url, final String filePath, final String fileName, final OnDownload onDownload) {
        synchronized (mTasks) {
            DownloadTask running = mTasks.get(url);
            // A paused task may be restarted, but a running or starting url returns with no
            // callback.
            if ((running != null && !running.isPause()) || mStarting.contains(url)) {
                return;
            }
            mStarting.add(url);
        }
        if (mThreadPool.isShutdown()) {
            mThreadPool = Executors.newCachedThreadPool();
        }
        mThreadPool.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                // Only 200 passes, and any other code becomes the failure message.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    failed(onDownload, new Exception(String.valueOf(code)));
                    return;
                }
                int length = connection.getContentLength();
                // getContentLength returns -1 when the length is unknown, and that case fails
                // here.
                if (length <= 0) {
                    failed(onDownload, new IOException("no content length"));
                    return;
                }
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String name = TextUtils.isEmpty(fileName) ? url.substring(url.lastIndexOf("/") + 1) : fileName;
                File file = new File(dir, name);
                // A file already at the content length counts as an earlier partial download and
                // keeps its saved rows. Any other size clears the rows and resizes the file, so
                // the task splits the range anew.
                if (file.length() != length) {
                    new ThreadDAOImpl(mContext).deleteThread(url);
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    try {
                        raf.setLength(length);
                    } finally {
                        raf.close();
                    }
                }
                TaskInfo taskInfo = new TaskInfo(url, dir.getAbsolutePath(), name, length, onDownload);
                DownloadTask task = new DownloadTask(mContext, taskInfo, mThreadPool, THREAD_COUNT);
                synchronized (mTasks) {
                    mTasks.put(url, task);
                }
                // Returns once the segments are queued, so the finally below clears mStarting
                // while they still run.
                task.downlaod();
            } catch (IOException e) {
                failed(onDownload, e);
            } finally {
                // Runs on every path, including failures, so the url can be started again.
                synchronized (mTasks) {
                    mStarting.remove(url);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private void failed(OnDownload onDownload, Exception e) {
        if (onDownload != null) {
            // Posted to the main thread; a null listener means the failure is dropped.
            mHandler.post(() -> onDownload.onDownloadFailed(e));
        }
    }

    public void pauseDownload(String url) {
        synchronized (mTasks) {
            DownloadTask task = mTasks.get(url);
            if (task != null) {
                // Sets only the flag; an unknown url does nothing.
                task.pause();
            }
        }
    }

    /**
     * Pauses every task (their progress stays saved) and stops the threads.
     */
    public void destroy() {
        synchronized (mTasks) {
            for (DownloadTask task : mTasks.values()) {
                task.pause();
            }
            // A later startDownload builds a new task, which resumes from the saved rows when the
            // file length still matches.
            mTasks.clear();
        }
        mThreadPool.shutdown();
    }
}
