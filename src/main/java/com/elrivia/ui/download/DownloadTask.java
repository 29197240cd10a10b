/*
 * Downloads one preallocated file in byte ranges. downlaod reuses the ranges saved in ThreadDAO
 * for the url, or splits the length into mThreadCount new ones, then runs each range as a
 * DownloadThread on the shared pool. Each thread writes at its own file offset, adds its bytes
 * through the synchronized onProgress, and saves its progress at most every 500 ms and when it
 * stops. The last range to end lets checkAllFinished delete the rows and post 100 and the file. A
 * failure sets isPause, so the other ranges save and stop after their next write.
 */
package com.elrivia.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 多线程下载一个文件：文件按线程数分段，每段从已下载的位置续传，进度记录在 ThreadDAO 中。
 * 监听在主线程被调用。
 */
public class DownloadTask {

    private final TaskInfo mTaskInfo;
    private final ExecutorService mThreadPool;
    private final int mThreadCount;
    private final ThreadDAO mDao;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadThread> mThreads = new ArrayList<>();
    /**
     * Volatile because the caller writes it and pool threads read it after every chunk.
     */
    private volatile boolean isPause;
    /**
     * Total bytes done across all ranges; onProgress updates it under this object's monitor.
     */
    private int mFinished;
    /**
     * Starts at -1 so the first progress call always posts.
     */
    private int mLastPercent = -1;

    public DownloadTask(Context context, TaskInfo taskInfo, ExecutorService threadPool, int threadCount) {
        mTaskInfo = taskInfo;
        mThreadPool = threadPool;
        mThreadCount = Math.max(1, threadCount);
        mDao = new ThreadDAOImpl(context);
    }

    public String getUrl() {
        return mTaskInfo.getUrl();
    }

    public boolean isPause() {
        return isPause;
    }

    public void pause() {
        isPause = true;
    }

    public void downlaod() {
        isPause = false;
        List<ThreadInfo> threadInfos = mDao.getThread(mTaskInfo.getUrl());
        // No saved rows means a fresh split. For length 10 and 3 threads, block is 3 and the
        // ranges are [0,2], [3,5] and [6,9], so the last one takes the remainder. For length 2 the
        // ranges are [0,-1], [0,-1] and [0,1], and the two empty ones finish at once in run.
        if (threadInfos.isEmpty()) {
            int length = mTaskInfo.getLenght();
            int block = length / mThreadCount;
            for (int i = 0; i < mThreadCount; i++) {
                int end = i == mThreadCount - 1 ? length - 1 : (i + 1) * block - 1;
                ThreadInfo threadInfo = new ThreadInfo(i, mTaskInfo.getUrl(), i * block, end, 0);
                mDao.insertThread(threadInfo);
                threadInfos.add(threadInfo);
            }
        }
        // Starts from the saved counts, so the percentage resumes where the last run stopped.
        mFinished = 0;
        for (ThreadInfo threadInfo : threadInfos) {
            mFinished += threadInfo.getFinished();
        }
        // Holding mThreads while filling and submitting means checkAllFinished never sees a
        // half-built list.
        synchronized (mThreads) {
            mThreads.clear();
            for (ThreadInfo threadInfo : threadInfos) {
                DownloadThread thread = new DownloadThread(threadInfo);
                mThreads.add(thread);
            }
            for (DownloadThread thread : mThreads) {
                mThreadPool.execute(thread);
            }
        }
    }

    private synchronized void onProgress(int bytes) {
        mFinished += bytes;
        // Uses long arithmetic because mFinished * 100 overflows an int past about 21 MB. For
        // example, 512 of 2048 bytes gives 25.
        final int percent = mTaskInfo.getLenght() <= 0 ? 0 : (int) (mFinished * 100L / mTaskInfo.getLenght());
        // 每个百分点通知一次
        if (percent != mLastPercent && percent < 100) {
            mLastPercent = percent;
            final OnDownload download = mTaskInfo.getDownload();
            if (download != null) {
                mHandler.post(() -> download.onDownloading(mTaskInfo.getUrl(), percent));
            }
        }
    }

    private void checkAllFinished() {
        synchronized (mThreads) {
            // An empty list means another thread already reported completion, and the clear below
            // happens under the same lock, so completion is reported once.
            if (mThreads.isEmpty()) {
                return;
            }
            for (DownloadThread thread : mThreads) {
                if (!thread.isFinished) {
                    return;
                }
            }
            mThreads.clear();
        }
        // Dropping the rows makes the next start of this url split the file again.
        mDao.deleteThread(mTaskInfo.getUrl());
        final OnDownload download = mTaskInfo.getDownload();
        if (download != null) {
            final File file = new File(mTaskInfo.getFilePath(), mTaskInfo.getFileName());
            mHandler.post(() -> {
                download.onDownloading(mTaskInfo.getUrl(), 100);
                download.onDownloadFinished(file);
            });
        }
    }

    private void onFailed(final Exception e) {
        // Stops the other ranges too. Each failing range posts its own failure, so the listener
        // can receive several.
        isPause = true;
        final OnDownload download = mTaskInfo.getDownload();
        if (download != null) {
            mHandler.post(() -> download.onDownloadFailed(e));
        }
    }

    private class DownloadThread implements Runnable {
        private final ThreadInfo mThreadInfo;
        volatile boolean isFinished;

        DownloadThread(ThreadInfo threadInfo) {
            mThreadInfo = threadInfo;
        }

        @Override
        public void run() {
            // Resume point: a range starting at 3 with 2 bytes finished goes on from 5. A start
            // past end means the range is complete or empty.
            int start = mThreadInfo.getStart() + mThreadInfo.getFinished();
            if (start > mThreadInfo.getEnd()) {
                isFinished = true;
                checkAllFinished();
                return;
            }
            HttpURLConnection connection = null;
            RandomAccessFile raf = null;
            try {
                connection = (HttpURLConnection) new URL(mTaskInfo.getUrl()).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                // Range end is inclusive, matching end.
                connection.setRequestProperty("Range", "bytes=" + start + "-" + mThreadInfo.getEnd());
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                    onFailed(new Exception(String.valueOf(code)));
                    return;
                }
                InputStream input = connection.getInputStream();
                // A 200 reply ignores Range and sends the body from byte 0, so the bytes before
                // start are skipped. The loop stops if skip makes no progress.
                if (code == HttpURLConnection.HTTP_OK && start > 0) {
                    // 服务器不支持分段时跳过已有的部分
                    long skip = start;
                    while (skip > 0) {
                        long skipped = input.skip(skip);
                        if (skipped <= 0) break;
                        skip -= skipped;
                    }
                }
                raf = new RandomAccessFile(new File(mTaskInfo.getFilePath(), mTaskInfo.getFileName()), "rwd");
                raf.seek(start);
                // Inclusive count: start 6 and end 9 give 4.
                int remaining = mThreadInfo.getEnd() - start + 1;
                byte[] buffer = new byte[8 * 1024];
                int len;
                long lastSave = System.currentTimeMillis();
                // Reads at most remaining bytes, so a 200 body cannot spill into the next range.
                while (remaining > 0 && (len = input.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    raf.write(buffer, 0, len);
                    remaining -= len;
                    mThreadInfo.setFinished(mThreadInfo.getFinished() + len);
                    onProgress(len);
                    if (System.currentTimeMillis() - lastSave > 500) {
                        lastSave = System.currentTimeMillis();
                        mDao.updateThread(mThreadInfo.getUrl(), mThreadInfo.getId(), mThreadInfo.getFinished());
                    }
                    // On pause the progress is saved and the range returns without being marked
                    // finished, so downlaod can resume it.
                    if (isPause) {
                        mDao.updateThread(mThreadInfo.getUrl(), mThreadInfo.getId(), mThreadInfo.getFinished());
                        return;
                    }
                }
                mDao.updateThread(mThreadInfo.getUrl(), mThreadInfo.getId(), mThreadInfo.getFinished());
                // The stream ended before the range was full.
                if (remaining > 0) {
                    onFailed(new IOException("incomplete"));
                    return;
                }
                isFinished = true;
                checkAllFinished();
            } catch (IOException e) {
                onFailed(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
