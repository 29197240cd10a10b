/*
 * Downloads one FileInfo's url on its own thread into savePath/fileName, resuming from the bytes
 * already on disk with a Range request. It reports through Callback: onProgress at most about
 * every 300 ms, then once onFinished or onFailed. stopDownload ends the loop after the current
 * chunk without any callback. Length and downloaded length are written into the FileInfo as the
 * download goes on.
 */
package com.elrivia.ui.downloaddemo.utils;

import com.elrivia.ui.downloaddemo.entity.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个文件的下载线程（App 按文件 id 保存）：续传到 保存目录/文件名，边下载边更新 FileInfo 的长度
 */
public class DownloanThread extends Thread {

    /**
     * Each method is called on the download thread, not the caller's.
     */
    public interface Callback {
        void onProgress(FileInfo fileInfo);

        void onFinished(FileInfo fileInfo);

        void onFailed(FileInfo fileInfo);
    }

    private final FileInfo mFileInfo;
    private final Callback mCallback;
    /**
     * Set by another thread in stopDownload and read in the read loop, hence volatile.
     */
    private volatile boolean isStop;

    public DownloanThread(FileInfo fileInfo, Callback callback) {
        mFileInfo = fileInfo;
        mCallback = callback;
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    public void stopDownload() {
        isStop = true;
    }

    @Override
    public void run() {
        File dir = new File(mFileInfo.getSavePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, mFileInfo.getFileName());
        // The size of the existing file is where the download resumes.
        long start = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;
        try {
            connection = (HttpURLConnection) new URL(mFileInfo.getUrl()).openConnection();
            connection.setConnectTimeout(5000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // A 416 response while the file is as long as the known length means nothing is left
            // to fetch; for example, 1500 bytes on disk and a length of 1500.
            if (code == 416 && start > 0 && start == mFileInfo.getLength()) {
                // 已经下载完
                mFileInfo.setDownlenth((int) start);
                mCallback.onFinished(mFileInfo);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                mCallback.onFailed(mFileInfo);
                return;
            }
            // A 200 means the server ignored the Range request and sends the whole file, so
            // writing starts at zero and setLength below truncates the old bytes.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            int length = connection.getContentLength();
            // An unknown content length is -1 and counts as 0; for example, 1000 bytes on disk and
            // a 206 response of 500 give a length of 1500 and a downloaded length of 1000.
            mFileInfo.setLength((int) (start + Math.max(length, 0)));
            mFileInfo.setDownlenth((int) start);
            // The rwd mode writes file content synchronously to storage.
            raf = new RandomAccessFile(file, "rwd");
            raf.setLength(start);
            raf.seek(start);
            InputStream input = connection.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            int len;
            long last = 0;
            while ((len = input.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                mFileInfo.setDownlenth(mFileInfo.getDownlenth() + len);
                // last starts at 0, so the first chunk is always reported.
                if (System.currentTimeMillis() - last > 300) {
                    last = System.currentTimeMillis();
                    mCallback.onProgress(mFileInfo);
                }
                // Checked after the write, so the last chunk is already saved and counted when the
                // thread returns.
                if (isStop) {
                    return;
                }
            }
            // When the server gave no length, the total is taken to be what was actually received.
            if (length < 0) {
                mFileInfo.setLength(mFileInfo.getDownlenth());
            }
            mCallback.onFinished(mFileInfo);
        } catch (IOException e) {
            mCallback.onFailed(mFileInfo);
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
