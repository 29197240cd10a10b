/*
 * Runs the download queue as a bound and started service: the queue list and the thread map are
 * kept in App, so they outlive any one service instance, and every change is saved to
 * SharedPreferences. Bound clients go through MyBinder to register listeners, read the queue and
 * append files. Started intents carry a FileInfo that picks the queued file with the same url.
 * Each running file has one DownloanThread keyed by its id. Its callbacks are posted to the main
 * thread before they touch the map or the status and call saveAndNotify.
 */
package com.elrivia.ui.downloaddemo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elrivia.comm.App;
import com.elrivia.ui.downloaddemo.Inteface.OnDownLoadBackListener;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.utils.DownloanThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍和视频的下载队列（绑定服务）：队列和下载线程保存在 App 中，队列同时存入 SharedPreferences。
 * 进度和变化在主线程通知所有注册的监听。
 * Intent actions: ACTION_DELETE (extra "fileInfo") drops a file from the queue, ACTION_PAUSE and
 * ACTION_START stop and continue it.
 */
public class DownloadService extends Service implements DownloanThread.Callback {

    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_START = "ACTION_START";
    public static final String KEY_FILE_INFO = "fileInfo";

    /**
     * Registered through MyBinder; saveAndNotify walks a copy of this list, so a listener may
     * unregister while it is being called.
     */
    private final List<OnDownLoadBackListener> mListeners = new ArrayList<>();
    /**
     * Main-looper handler, so thread-map changes, status changes and listener calls made from
     * download callbacks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MyBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {

        public void registDownLoadListener(OnDownLoadBackListener listener) {
            // Null and repeated registrations are ignored, so each listener is called once per
            // change.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void unregistDownLoadListener(OnDownLoadBackListener listener) {
            mListeners.remove(listener);
        }

        public ArrayList<FileInfo> getCurrentList() {
            return currentList();
        }

        /**
         * The queue as saved when the app last changed it.
         */
        public ArrayList<FileInfo> getCurrentListFShareP() {
            return App.getFileSharePreance().getFileList();
        }

        public int getCurrentListSize() {
            return currentList().size();
        }

        /**
         * Queues fileInfo and starts it; a url that is queued already is not added again.
         */
        public void appendToCurrentList(FileInfo fileInfo) {
            ArrayList<FileInfo> list = currentList();
            for (FileInfo info : list) {
                // A url that is already queued returns without starting, saving or notifying
                // anything.
                if (info.getUrl().equals(fileInfo.getUrl())) {
                    return;
                }
            }
            HashMap<Integer, DownloanThread> threads = threads();
            // Ids key the thread map, so the id is raised until neither a thread nor a queued file
            // holds it; for example, id 3 with 3 and 4 taken becomes 5, and the caller's FileInfo
            // is changed in place.
            while (threads.containsKey(fileInfo.getId()) || indexOfId(list, fileInfo.getId()) >= 0) {
                fileInfo.setId(fileInfo.getId() + 1);
            }
            list.add(fileInfo);
            // Starting before saving means the saved and notified status is already downloading.
            startThread(fileInfo);
            saveAndNotify();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 恢复上次保存的队列（未完成的文件继续下载）
        ArrayList<FileInfo> list = currentList();
        if (list.isEmpty()) {
            for (FileInfo info : App.getFileSharePreance().getFileList()) {
                list.add(info);
                // Paused and finished files come back idle; every other status, failed included,
                // gets a new thread, which resumes from the bytes on disk.
                if (info.getStatus() != FileInfo.STATUS_PAUSED && info.getStatus() != FileInfo.STATUS_FINISHED) {
                    startThread(info);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without a FileInfo extra, or whose url is not queued, change nothing.
        if (intent != null && intent.getSerializableExtra(KEY_FILE_INFO) instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(KEY_FILE_INFO);
            FileInfo queued = findByUrl(fileInfo.getUrl());
            if (queued != null) {
                if (ACTION_DELETE.equals(intent.getAction())) {
                    // The thread is stopped before its entry leaves the list; no file is deleted
                    // here.
                    stopThread(queued);
                    currentList().remove(queued);
                    saveAndNotify();
                } else if (ACTION_PAUSE.equals(intent.getAction())) {
                    stopThread(queued);
                    queued.setStatus(FileInfo.STATUS_PAUSED);
                    saveAndNotify();
                } else if (ACTION_START.equals(intent.getAction())) {
                    // If the file already has a running thread, the call only saves and notifies,
                    // so no second thread writes to the same file.
                    if (!threads().containsKey(queued.getId())) {
                        startThread(queued);
                    }
                    saveAndNotify();
                }
            }
        }
        // Not sticky: after the process is killed, the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the queue one last time, with whatever lengths the threads reached.
        App.getFileSharePreance().putFileList(currentList());
    }

    private ArrayList<FileInfo> currentList() {
        return App.getInstance().getmCurretList();
    }

    private HashMap<Integer, DownloanThread> threads() {
        HashMap<Integer, DownloanThread> map = App.getInstance().getMap();
        // The map is created the first time it is needed and stored back in App, so later calls
        // share it.
        if (map == null) {
            map = new HashMap<>();
            App.getInstance().setMap(map);
        }
        return map;
    }

    private static int indexOfId(List<FileInfo> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private FileInfo findByUrl(String url) {
        for (FileInfo info : currentList()) {
            if (info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The thread replaces any entry under the same id in the map.
     */
    private void startThread(FileInfo fileInfo) {
        fileInfo.setStatus(FileInfo.STATUS_DOWNLOADING);
        DownloanThread thread = new DownloanThread(fileInfo, this);
        threads().put(fileInfo.getId(), thread);
        thread.start();
    }

    private void stopThread(FileInfo fileInfo) {
        // The entry leaves the map first; the thread ends after its current chunk and makes no
        // callback.
        DownloanThread thread = threads().remove(fileInfo.getId());
        if (thread != null) {
            thread.stopDownload();
        }
    }

    private void saveAndNotify() {
        App.getFileSharePreance().putFileList(currentList());
        // A copy of the list, so listeners get their own list; the FileInfo objects in it are the
        // same ones the queue holds.
        ArrayList<FileInfo> snapshot = new ArrayList<>(currentList());
        for (OnDownLoadBackListener listener : new ArrayList<>(mListeners)) {
            listener.onDownloadSize(snapshot);
        }
    }

    @Override
    public void onProgress(FileInfo fileInfo) {
        // Called on the download thread at most about every 300 ms; the FileInfo already holds the
        // new length, so only saving and notifying are posted.
        mHandler.post(this::saveAndNotify);
    }

    @Override
    public void onFinished(final FileInfo fileInfo) {
        mHandler.post(() -> {
            // Removing the entry lets a later ACTION_START or append create a new thread under
            // this id.
            threads().remove(fileInfo.getId());
            fileInfo.setStatus(FileInfo.STATUS_FINISHED);
            saveAndNotify();
        });
    }

    @Override
    public void onFailed(final FileInfo fileInfo) {
        mHandler.post(() -> {
            threads().remove(fileInfo.getId());
            fileInfo.setStatus(FileInfo.STATUS_FAILED);
            saveAndNotify();
        });
    }
}
