/*
 * Runs a queue of file downloads as a started Android service, holding every task as a
 * DownloadResource in one static list whose integer state drives all scheduling. Callers use the
 * static helpers at the end, which send explicit Intents; onStartCommand dispatches on the action
 * to start, add, stop, pause or reset work. Live HTTP requests are registered in OK_FAKERS under
 * the task URL, and isMaxDownloading compares their count with MAX_DOWNLOAD_SIZE. Each request
 * callback moves a task to a new state, saves it through the repository and calls autoDownload to
 * fill the free slot. Every visible state change is posted on EasyEventBus, and a connectivity
 * receiver plus a polling handler restart failed tasks or stop work when storage runs low.
 */
package com.elrivia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFakers;
import com.elrivia.base.better.http.core.OkSimpleDownloadCallback;
import com.elrivia.base.better.http.core.extension.DownloadExtension;
import com.elrivia.comm.App;
import com.elrivia.comm.BootBroadcastReceiver;
import com.elrivia.data.repository.DownloadRepository;
import com.elrivia.ui.download.StorageUtils;
import com.elrivia.ui.knowledge.DownloadResource;
import com.elrivia.ui.knowledge.Utils;
import com.elrivia.utils.FileCryptoUtils;
import com.elrivia.utils.byme.EasyEventBus;
import com.elrivia.utils.byme.NetWork;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.popwindow.DownloadPopWindow;
import com.elrivia.utils.storage.SharePreferenceUtil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    /**
     * Intent actions read by onStartCommand; the static helpers below are the only code here that
     * sets them.
     */
    private static final String ACTION_DOWNLOAD_START = "ACTION_DOWNLOAD_START";

    private static final String ACTION_DOWNLOAD_ADD = "ACTION_DOWNLOAD_ADD";

    private static final String ACTION_DOWNLOAD_STOP = "ACTION_DOWNLOAD_STOP";

    private static final String ACTION_DOWNLOAD_PAUSE = "ACTION_DOWNLOAD_PAUSE";

    private static final String ACTION_DOWNLOAD_RESET = "ACTION_DOWNLOAD_RESET";

    // Extras
    private static final String KEY_DOWNLOAD_DATA = "KEY_DOWNLOAD_DATA";

    private static final String KEY_DOWNLOAD_URL = "KEY_DOWNLOAD_URL";

    /**
     * With a limit of 1, a new request is started only while OK_FAKERS holds no request.
     */
    private static final int MAX_DOWNLOAD_SIZE = 1;

    // Resource states: 10 downloading, 11 paused, 12 waiting, 13 failed, 14 finished, 15 removed
    private static final List<DownloadResource> DOWNLOAD_RESOURCES = new LinkedList<>();

    /**
     * Static, so the live requests, like DOWNLOAD_RESOURCES, outlive a single service instance
     * within the process; the URL of each task is its tag for cancelByTag and removeRequest.
     */
    private static final OkFakers OK_FAKERS = new OkFakers();

    /**
     * Guards the list walks in the lookup, delete and pause methods; it is an instance field while
     * the list it guards is static.
     */
    private final Object mLock = new Object();

    private final DownloadRepository mRepository = new DownloadRepository();

    /**
     * All requests share 20-second read, connect and write timeouts and log only headers.
     */
    private final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
            .build();

    /**
     * Any connectivity broadcast is handled, but failed tasks are retried only when the network is
     * reported available at that moment.
     */
    final BroadcastReceiver mNetworkReceiver = new BootBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetWork.isAvailable()) {
                autoStartErrorDownload();
            }
        }
    };

    /**
     * Polls storage on the main looper while downloads run; it is started from onStart and stopped
     * in onDestroy or when space runs out.
     */
    final CheckHandler mCheckHandler = new CheckHandler();

    @Override
    public void onCreate() {
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this instance.
        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, connectFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is done.
        if (intent == null) {
            return Service.START_REDELIVER_INTENT;
        }

        String action = intent.getAction();
        if (ACTION_DOWNLOAD_START.equals(action) || ACTION_DOWNLOAD_ADD.equals(action)) {

            DownloadResource resource = intent.getParcelableExtra(KEY_DOWNLOAD_DATA);
            // With no parcelable, the URL extra is resolved against the in-memory list, so the
            // same list instance is then started or queued.
            if (resource == null && intent.hasExtra(KEY_DOWNLOAD_URL)) {
                String url = intent.getStringExtra(KEY_DOWNLOAD_URL);
                resource = url == null ? null : getDownloadByUrl(url);
            }
            if (resource != null) {
                if (ACTION_DOWNLOAD_START.equals(action)) {
                    startDownloadTask(resource);
                } else {
                    addDownloadTask(resource);
                }
            } else if (!DOWNLOAD_RESOURCES.isEmpty()) {
                // A start without a known task resumes whatever is already queued.
                autoDownload();
            } else {
                // With an empty list, the pop-window status decides: 1 loads saved tasks from the
                // repository, any other value stops the service.
                DownloadPopWindow.getStatus(this, status -> {
                    if (status == 1) {
                        startTaskFromDatabase();
                    } else {
                        stopSelf();
                    }
                });
            }
        } else if (ACTION_DOWNLOAD_STOP.equals(action)) {
            String url = intent.getStringExtra(KEY_DOWNLOAD_URL);

            // 15 marks the task as removed; deleteDownloadTask then drops it from the list and the
            // repository.
            deleteDownloadTask(url, 15);
        } else if (ACTION_DOWNLOAD_PAUSE.equals(action)) {
            String url = intent.getStringExtra(KEY_DOWNLOAD_URL);

            pauseDownloadTask(url);
        } else if (ACTION_DOWNLOAD_RESET.equals(action)) {

            resetDownload();
        }

        // Returned for every action, including unknown ones.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService Intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopped first so no storage check runs while the tasks are torn down.
        mCheckHandler.stop();
        synchronized (mLock) {
            // Unlike pauseAllDownloadTask, this loop does not break, so every task in state 10 is
            // cancelled and marked paused (11).
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                if (resource.getState() == 10) {
                    OK_FAKERS.cancelByTag(resource.getUrl());
                    resource.setState(11);
                    EasyEventBus.post(resource);
                }
            }
        }
        // Saving after the loop stores the paused states, so a later startTaskFromDatabase can
        // pick the tasks up again.
        mRepository.save(DOWNLOAD_RESOURCES);
        unregisterReceiver(mNetworkReceiver);
    }

    private void resetDownload() {
        // Cancels the running request first; its onCancel sees state 10 and returns it to waiting.
        pauseAllDownloadTask();
        mRepository.deleteAll();

        File directory = Utils.getDownloadDirectory(this);
        // If no download directory is returned, the saved rows are still deleted but the in-memory
        // tasks keep their old paths and states.
        if (directory != null) {
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                resource.setState(12);
                resource.setProgress(0);
                resource.setMax(0);

                // Every task is rebased onto the current directory, restarting from zero progress.
                resource.updateSavePath(directory.getAbsolutePath());
                EasyEventBus.post(resource);
            }
            mRepository.save(DOWNLOAD_RESOURCES);
        }

        // Runs whether or not the directory was found, so any entries still waiting are scheduled.
        autoDownload();
    }

    private void startTaskFromDatabase() {
        // Loading only into an empty list keeps repository rows from being added twice.
        if (DOWNLOAD_RESOURCES.isEmpty()) {
            List<DownloadResource> resources = mRepository.getDownloads();
            if (resources != null) {
                for (DownloadResource resource : resources) {
                    // Every loaded task is set to waiting whatever state was stored, so
                    // getPendingDownload can select it.
                    resource.setState(12);
                    DOWNLOAD_RESOURCES.add(resource);
                }
            }
        }
        if (!DOWNLOAD_RESOURCES.isEmpty()) {
            autoDownload();
        } else {
            // Nothing saved and nothing queued leaves the service with no work.
            stopSelf();
        }
    }

    private void addDownloadTask(DownloadResource resource) {
        // A task whose list entry is already in state 10 is left alone.
        if (checkDownloading(resource)) {
            return;
        }

        int index = DOWNLOAD_RESOURCES.indexOf(resource);
        if (index < 0) {
            DOWNLOAD_RESOURCES.add(resource);
        } else {
            // The list's own instance is used so later state changes reach the object other
            // callers see.
            resource = DOWNLOAD_RESOURCES.get(index);
        }
        if (!isMaxDownloading()) {
            startDownload(resource);
        } else {
            // At the limit, the task is marked waiting (12) and saved; autoDownload starts it when
            // a slot frees.
            insertDownloadTask(resource, 12);
        }
    }

    private void startDownloadTask(DownloadResource resource) {
        // Both checks show a toast and return before the list is touched, so the task is not
        // queued.
        if (checkStorageSpaceLacking()) {
            Toaster.longToast(this, "储存空间不足，请清理后再下载");
            return;
        }
        // 当前网络没有连接
        if (!NetWork.isAvailable()) {
            Toaster.toast(this, "网络不可用，请检查网络");
            return;
        }

        // Makes room by cancelling running tasks; the loop ends once the count is below the limit
        // or no task is in state 10.
        while (isMaxDownloading()) {
            DownloadResource downloading = getDownloading();
            if (downloading == null) {
                break;
            }
            OK_FAKERS.cancelByTag(downloading.getUrl());
        }

        DownloadResource current = null;
        // A new task is posted so listeners see it before it starts; an existing one is started as
        // the list's instance.
        int index = DOWNLOAD_RESOURCES.indexOf(resource);
        if (index < 0) {
            DOWNLOAD_RESOURCES.add(resource);
            current = resource;
            EasyEventBus.post(current);
        } else {
            current = DOWNLOAD_RESOURCES.get(index);
        }

        // Called even if the loop above exited with no task in state 10 left to cancel.
        startDownload(current);
    }

    private void startDownload(DownloadResource downloadResource) {
        // The cover image is fetched separately, without a callback or tracking in OK_FAKERS, and
        // only when its local file is missing.
        if (StringUtils.isNotNullOrBlank(downloadResource.getImageUrl()) &&
                StringUtils.isNotNullOrBlank(downloadResource.getImagePath())) {
            if (!new File(downloadResource.getImagePath()).exists()) {
                Log.e(TAG, "downloadImage: " + downloadResource.getImageUrl() + "   " + downloadResource.getImagePath());
                OkFaker.newGet(mHttpClient, downloadResource.getImageUrl())
                        .downloadExtension(DownloadExtension.create(downloadResource.getImagePath()))
                        .enqueue();
            }
        }

        // An existing target file counts as finished: the task is removed with state 14 and the
        // next one is scheduled.
        if (new File(downloadResource.getPath()).exists()) {
            deleteDownloadTask(downloadResource.getUrl(), 14);
            return;
        }

        // The file handler passes the downloaded file through FileCryptoUtils.encrypt.
        DownloadExtension downloadExtension = DownloadExtension.create(downloadResource.getPath(), true);
        downloadExtension.setFileHandler(FileCryptoUtils::encrypt);
        // Registering under the URL lets pause, stop, reset and onDestroy cancel this request by
        // URL.
        OK_FAKERS.addRequest(downloadResource.getUrl(), OkFaker.newGet(mHttpClient, downloadResource.getUrl())
                .downloadExtension(downloadExtension)
        ).enqueue(new OkSimpleDownloadCallback() {
            @Override
            public void onStart() {
                Log.e(TAG, "startDownload: " + downloadResource.getUrl() + "   " + downloadResource.getPath());
                // State 10 is set only once the request reports a start, not when it is enqueued.
                insertDownloadTask(downloadResource, 10);
                // Each start re-arms the storage polling.
                mCheckHandler.start();
            }

            @Override
            public void onProgress(long bytesLoaded, long contentLength) {
                long lastProgress = downloadResource.getProgress();
                if (downloadResource.getState() != 10) {
                    return;
                }
                // Progress is published only after at least 8 * 1024 = 8192 more bytes than the
                // stored value; with 0 stored, 5000 bytes posts nothing and 9000 posts an update.
                if (bytesLoaded - lastProgress >= 8 * 1024) {
                    downloadResource.updateProgress(bytesLoaded, contentLength);
                    EasyEventBus.post(downloadResource);
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "cancelDownload: " + downloadResource.getId());
                // A cancel caused by finishing, stopping or pausing keeps that state. Any other
                // cancel, such as the one from startDownloadTask making room, puts the task back
                // to waiting (12), so it starts again when there is room.
                if (downloadResource.getState() != 14
                        && downloadResource.getState() != 15
                        && downloadResource.getState() != 11) {
                    removeDownloadTask(downloadResource, 12);
                }
            }

            @Override
            public void onSuccess(@NonNull File response) {
                Log.e(TAG, "completeDownload: " + downloadResource.getId());
                // Success removes the task from the list and the repository; the cancel that
                // follows sees state 14 and changes nothing.
                deleteDownloadTask(downloadResource.getUrl(), 14);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, throwable.getLocalizedMessage(), throwable);
                // A failed task stays in the list in state 13; the receiver retries it when the
                // network comes back.
                removeDownloadTask(downloadResource, 13);
            }
        });
    }

    private void deleteDownloadTask(String url, int state) {
        synchronized (mLock) {
            DownloadResource resource = null;
            // Matches by URL with StringUtils.equals, and only the first match is removed.
            for (DownloadResource temple : DOWNLOAD_RESOURCES) {
                if (StringUtils.equals(url, temple.getUrl())) {
                    resource = temple;
                    break;
                }
            }

            if (resource != null) {
                // Removing before cancelling means the task cannot be selected again as pending.
                DOWNLOAD_RESOURCES.remove(resource);
                if (resource.getState() != state) {
                    resource.setState(state);
                    EasyEventBus.post(resource);
                }
                mRepository.delete(resource);
                // Cancelled after the state change, so onCancel sees 14 or 15 and keeps it.
                OK_FAKERS.cancelByTag(url);
            }
        }
        // Runs outside the lock to fill the freed slot.
        autoDownload();
    }

    private void removeDownloadTask(DownloadResource resource, int state) {
        if (resource == null) {
            return;
        }

        // Drops the request so isMaxDownloading counts one fewer and a new task can start.
        OK_FAKERS.removeRequest(resource.getUrl());
        if (resource.getState() != state) {
            resource.setState(state);
            EasyEventBus.post(resource);
        }
        mRepository.update(resource);
        // Skipping state 13 keeps a task that has just failed from being picked straight away; a
        // task in 12 can still be picked.
        autoDownload(13);
    }

    private void insertDownloadTask(DownloadResource resource, int state) {
        if (resource == null) {
            return;
        }

        // Listeners are posted only on a real state change, but the resource is saved every time.
        if (resource.getState() != state) {
            resource.setState(state);
            EasyEventBus.post(resource);
        }
        // Saving here records waiting and downloading states, so they can be reloaded later.
        mRepository.save(resource);
    }

    private void pauseDownloadTask(String url) {
        synchronized (mLock) {
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                if (StringUtils.equals(url, resource.getUrl())) {
                    // The request is cancelled before the state is set to paused (11).
                    OK_FAKERS.cancelByTag(url);
                    resource.setState(11);
                    EasyEventBus.post(resource);
                    break;
                }
            }
        }
    }

    private void pauseAllDownloadTask() {
        synchronized (mLock) {
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                // Only the first running task is cancelled and its state is left unchanged, so its
                // onCancel returns it to waiting.
                if (resource.getState() == 10) {
                    OK_FAKERS.cancelByTag(resource.getUrl());
                    break;
                }
            }
        }
    }

    private boolean isMaxDownloading() {
        // The limit counts requests registered in OK_FAKERS, not list entries in state 10.
        return OK_FAKERS.count() >= MAX_DOWNLOAD_SIZE;
    }

    /**
     * Returns the first queued task, in list order, in state 12, 16 or 13, skipping the state
     * given as except. Paused tasks (11) are left until the user starts them again.
     */
    private DownloadResource getPendingDownload(int except) {
        DownloadResource next = null;
        synchronized (mLock) {
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                // With except 13 and a list of states [13, 12], the first entry is skipped and the
                // second is returned.
                if (resource.getState() == except) {
                    continue;
                }
                if (resource.getState() == 12
                        || resource.getState() == 16
                        || resource.getState() == 13) {
                    next = resource;
                    break;
                }
            }
        }
        return next;
    }

    private DownloadResource getDownloading() {
        synchronized (mLock) {
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                // Returns the first running task in list order, or null if none is in state 10.
                if (resource.getState() == 10) {
                    return resource;
                }
            }
        }
        return null;
    }

    public DownloadResource getDownloadByUrl(String url) {
        synchronized (mLock) {
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                // Public lookup by URL; it returns the shared list instance, not a copy.
                if (StringUtils.equals(url, resource.getUrl())) {
                    return resource;
                }
            }
        }
        return null;
    }

    private void autoDownload(int except) {
        // With no network or too little storage nothing starts, and queued tasks keep their state.
        if (!NetWork.isAvailable() || checkStorageSpaceLacking()) {
            return;
        }
        // Each pass starts the first pending task; with a limit of 1 the loop stops once a request
        // is registered or nothing is pending.
        while (!isMaxDownloading()) {
            DownloadResource resource = getPendingDownload(except);
            if (resource == null) {
                return;
            }
            startDownload(resource);
        }
    }

    private void autoDownload() {
        // -1 matches no state used here, so no pending task is skipped.
        autoDownload(-1);
    }

    private void autoStartErrorDownload() {
        // Runs only with a free slot; otherwise no state is changed.
        if (!isMaxDownloading()) {
            DownloadResource startResource = null;
            // The first failed (13) entry is chosen, and every other entry, whatever its state, is
            // set to waiting and posted.
            for (DownloadResource resource : DOWNLOAD_RESOURCES) {
                if (startResource == null &&
                        resource.getState() == 13) {
                    startResource = resource;
                } else {
                    resource.setState(12);
                    EasyEventBus.post(resource);
                }
            }
            if (startResource != null) {
                // Going through startDownloadTask repeats the storage and network checks before
                // the request starts.
                startDownloadTask(startResource);
            }
        }
    }

    private boolean checkDownloading(DownloadResource resource) {
        if (resource == null) {
            return false;
        }
        synchronized (mLock) {
            // Returns false for null or for a task not in the list; otherwise the list's copy
            // decides.
            int index = DOWNLOAD_RESOURCES.indexOf(resource);
            if (index < 0) {
                return false;
            }
            return DOWNLOAD_RESOURCES.get(index).getState() == 10;
        }
    }

    /**
     * Polls every 5000 ms on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private class CheckHandler extends Handler {
        private static final int MSG = 9;

        public CheckHandler() {
            // Bound to the main looper, so handleMessage runs on the UI thread and can show
            // toasts.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only checked while requests exist; when space is short the running task is cancelled
            // and polling stops until the next onStart.
            if (OK_FAKERS.count() > 0 && DownloadService.checkStorageSpaceLacking()) {
                Toaster.longToast(DownloadService.this, "储存空间不足，请清理后再下载");
                pauseAllDownloadTask();
                stop();
            } else {
                // Otherwise the check repeats after 5000 ms.
                mCheckHandler.sendEmptyMessageDelayed(MSG, 5000L);
            }
        }

        void start() {
            // Posts the first check at once; later checks come from the reschedule in
            // handleMessage.
            mCheckHandler.sendEmptyMessage(MSG);
        }

        void stop() {
            // Clears any pending check, which breaks the reschedule chain.
            mCheckHandler.removeMessages(MSG);
        }
    }

    public static boolean checkStorageSpaceLacking() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 表示sd卡可以读取和写入
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        // Only mounted external storage is measured; when it is not mounted the method reports
        // false, not lacking.
        if (mExternalStorageAvailable) {
            // A path saved under the preference key "stroe_path" overrides the default external
            // storage directory.
            String path = String.valueOf(SharePreferenceUtil.getParam(App.getContext(), "stroe_path", "", "stroe_path"));
            File dir;
            if (StringUtils.isNullOrBlank(path)) {
                dir = Environment.getExternalStorageDirectory();
            } else {
                dir = new File(path);
            }
            // Lacking means the available size reported by StorageUtils is below 2147483648.
            if (dir != null && dir.exists()) {
                return StorageUtils.getAvailableSize(dir.getAbsolutePath()) < 2147483648L;
            }
            // A mounted volume whose chosen directory is missing counts as lacking.
            return true;
        }
        return false;
    }

    public static Set<DownloadResource> getDownloads() {
        // Returns a new set in list order, so callers cannot change the queue through it.
        return new LinkedHashSet<>(DOWNLOAD_RESOURCES);
    }

    public static int getDownloadSize() {
        return DOWNLOAD_RESOURCES.size();
    }

    /**
     * Sends a start with no task, so onStartCommand resumes queued tasks or asks whether to reload
     * saved ones.
     */
    public static void startDownload(Context context) {
        if (context == null) {
            return;
        }
        // Every helper returns early on a null context and sends an explicit Intent to this
        // service.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_START);
        context.startService(intent);
    }

    public static void startDownload(Context context, DownloadResource resource) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_START);
        intent.putExtra(KEY_DOWNLOAD_DATA, resource);
        context.startService(intent);
    }

    /**
     * Unlike startDownload, adding does not cancel a running task; at the limit the new task only
     * waits.
     */
    public static void addDownload(Context context, DownloadResource resource) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_ADD);
        intent.putExtra(KEY_DOWNLOAD_DATA, resource);
        context.startService(intent);
    }

    /**
     * Stopping removes the task entirely (state 15), while pausing keeps it in the list in state
     * 11.
     */
    public static void stopDownload(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_STOP);
        intent.putExtra(KEY_DOWNLOAD_URL, url);
        context.startService(intent);
    }

    public static void pauseDownload(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_PAUSE);
        intent.putExtra(KEY_DOWNLOAD_URL, url);
        context.startService(intent);
    }

    public static void resetDownload(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_RESET);
        context.startService(intent);
    }

    public static void stop(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        // stopService leads to onDestroy, which pauses running tasks and saves the list.
        context.stopService(intent);
    }
}
