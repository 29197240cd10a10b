/*
 * Downloads APK files requested through start intents and starts their installation when a
 * download completes. Each start intent is checked for a URL, a name and enough free storage, then
 * a DownThread on the shared pool probes the URL and preallocates the target file. The main-thread
 * handler receives that thread's MSG_INIT or MSG_ERROR message, starts a DownloadTask or reports
 * the failure, and keeps running tasks in mListTask. Progress is posted to EventBus as sticky
 * ApkMessageEvent objects, and a finished file goes to InstallUtils.install, or to the
 * unknown-sources settings page on Android 8.0+ when installs are not yet allowed.
 */
package com.elrivia.ui.download;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.elrivia.comm.ConstConfig;
import com.elrivia.utils.InstallUtils;
import com.elrivia.utils.eventBus.ApkMessageEvent;
import com.calvono.publicframework.tool.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载，使用IntentService
 */
public class ApkService extends IntentService {

    /**
     * 使用LocalBroadcastManager发送 广播
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    private int count;

    /**
     * 是否正在运行
     */
    private boolean isRunning;

    /**
     * 线程池
     */
    private ExecutorService mThreadPool;

    /**
     * 下载任务
     */
    private LinkedList<DownloadTask> mListTask;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public ApkService() {
        super("MyIntentService");
        Log.i("wlb", "MyIntentService");
    }

    /**
     * Builds the broadcast manager, the thread pool, the task list and the handler before any
     * onStartCommand call uses them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("wlb", "onCreate");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Pool size comes from getNumberOfCPUCores: 1, 2 or the count of cpu directories found.
        mThreadPool = Executors.newFixedThreadPool(getNumberOfCPUCores());
        mListTask = new LinkedList<>();
        // Created without a Looper argument, so the handler binds to the thread running onCreate
        // (the main thread), and every mListTask access in its cases runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_INIT: // 初始化完成，开始下载
                        Log.i("wlb", "msg.object  = " + msg.obj);
                        TaskInfo taskInfo = (TaskInfo) msg.obj;
                        // The DownloadTask shares this service's pool with the probing threads.
                        DownloadTask downloadTask = new DownloadTask(ApkService.this, taskInfo, mThreadPool, 3);
                        mListTask.add(downloadTask);
                        downloadTask.downlaod();
                        break;
                    case MSG_DOWNLOAD_FINISHED: // 下载完成
                        String url = (String) msg.obj;
                        // Only the first task with a matching URL is removed; the break leaves the
                        // for-each loop at once, so the loop never continues over the list after
                        // it has changed.
                        for (DownloadTask task : mListTask) {
                            if (task.getUrl().equals(url)) {
                                mListTask.remove(task);
                                break;
                            }
                        }
                        EventBus.getDefault().post(url);
                        break;
                    case MSG_ERROR: // 下载失败
                        TaskInfo info = (TaskInfo) msg.obj;
                        // The failure reaches onDownloadFailed as an Exception whose message is
                        // arg1: the HTTP status for a non-200 reply, or 0 after a caught
                        // exception, since those messages leave arg1 unset.
                        if (info.getDownload() != null) {
                            info.getDownload().onDownloadFailed(new Exception(String.valueOf(msg.arg1)));
                        }
                        break;
                }
            }
        };
    }

    private Handler mHandler;

    private final int MSG_INIT = 1;

    private final int MSG_DOWNLOAD_FINISHED = 2;

    private final int MSG_ERROR = 3;

    /**
     * 检查可用空间，并在线程池中开始下载传入的apk
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Runs on the main thread and returns quickly; the network work is handed to mThreadPool.
        Log.i("wlb", "onStartCommand");
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        String size = intent.getStringExtra("size");

        Log.i("wlb", "url ---> " + url + " | name ---> " + name + " | size ---> " + size);

        //获取手机存储根目录
        File sdcardDir = Environment.getExternalStorageDirectory();//获取根目录
        // StatFs measures the volume holding the external storage root.
        StatFs sf = new StatFs(sdcardDir.getPath());
        //文件大小和内存中的可用空间相比如果小于内存中的可用空间。true 可以下载
        long freeBytes = (long) sf.getBlockSize() * sf.getAvailableBlocks();
        // The (long) cast on the block size makes the multiplication run in long arithmetic, so
        // large volumes do not overflow int; e.g. 4096 bytes × 2,000,000 blocks = 8,192,000,000
        // bytes, giving free = 8192 in units of 1,000,000 bytes.
        long free = freeBytes / (1000 * 1000);

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            // The size extra is parsed and compared directly with free, in those same units; a
            // size equal to free is refused, and a refusal is only logged.
            if (Long.parseLong(size) < free) {//空间足够
                Log.i("wlb", "有空间！");
                // 创建一个文件下载的任务
                TaskInfo taskInfo = new TaskInfo(url, ConstConfig.APK_FILE_INER, name + ".apk", 0,
                        new OnDownload() {
                            @Override
                            public void onDownloading(String url, int finished) {
                                Log.i("wlb", "finished ---> " + finished + " | url ---> " + url);
                                // While finished is below 100 the event carries true, and at 100
                                // it carries false. Sticky posting lets a subscriber that
                                // registers later still receive the latest progress.
                                if (finished != 100) {
                                    EventBus.getDefault().postSticky(new ApkMessageEvent(url, finished, true));
                                } else {
                                    EventBus.getDefault().postSticky(new ApkMessageEvent(url, finished, false));
                                }
                            }

                            @Override
                            public void onDownloadFinished(File downloadFile) {
                                Log.i("wlb", "downloadFile ---> " + downloadFile);
                                // 安装应用
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // On Android 8.0+ installing needs the user's permission to
                                    // install unknown apps; when it is missing the settings page
                                    // opens and this call does not install the file.
                                    boolean b = getPackageManager().canRequestPackageInstalls();
                                    if (!b) {
                                        // 没有安装未知应用的权限，跳转到设置页
                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                        //注意这个是8.0新API
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        // Required because the activity is started from a Service
                                        // context, which has no task of its own.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        Log.i("wlb", "安装应用 --->  333");
                                        //执行8.0以上手机安装APP逻辑
                                        InstallUtils.install(ApkService.this, downloadFile.getAbsolutePath());
                                    }
                                } else {
                                    Log.i("wlb", "安装应用 --->  444");
                                    //执行8.0以下手机安装APP逻辑
                                    InstallUtils.install(ApkService.this, downloadFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onDownloadFailed(Exception errorInfo) {
                                // Matches the message built from arg1 in the MSG_ERROR case, so
                                // only an HTTP 404 gets the address-error toast.
                                if ("404".equals(errorInfo.getMessage())) {
                                    ToastUtil.showShort(ApkService.this, "应用下载地址错误");
                                } else {
                                    ToastUtil.showShort(ApkService.this, "下载失败");
                                }
                            }
                        });

                DownThread downThread = new DownThread(taskInfo, name);
                // A pool that has been shut down refuses the task, which is then dropped.
                if (!mThreadPool.isShutdown()) {
                    mThreadPool.execute(downThread); //放到工作线程里
                }

            } else {
                Log.i("wlb", "没空间！");
            }
        } else {
            ToastUtil.showLong(ApkService.this, "未知错误");
        }

        // The IntentService superclass queues the intent for onHandleIntent, which only logs it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.i("wlb", "onHandleIntent");
    }

    /**
     * Used as a Runnable on the pool: it finds the file length, prepares the target file and hands
     * the TaskInfo to the handler.
     */
    class DownThread extends Thread {

        TaskInfo taskInfo;

        String apkName;

        public DownThread(TaskInfo taskInfo, String name) {
            this.taskInfo = taskInfo;
            this.apkName = name;
        }

        @Override
        public void run() {
            super.run();
            Log.i("wlb", "InitThread");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(taskInfo.getUrl()).openConnection();
                connection.setRequestMethod("GET");
                // Only the connect timeout is set; reads use the connection's default.
                connection.setConnectTimeout(5000);
                if (connection.getResponseCode() == 200) {
                    // 根据响应获取文件大小
                    int len = connection.getContentLength();
                    taskInfo.setLenght(len);
                    // With no usable Content-Length the thread returns without any message, so the
                    // handler is never told about this task.
                    if (len <= 0) {
                        return;
                    }
                    // 创建文件
                    String url = taskInfo.getUrl();
                    String filePath = taskInfo.getFilePath();
                    // A missing directory falls back to getFile(); a given directory is created if
                    // absent.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = getFile();
                    } else {
                        File dir = new File(filePath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                    taskInfo.setFilePath(filePath);
                    String fileName = taskInfo.getFileName();
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = url.substring(url.lastIndexOf("/") + 1);
                    }
                    fileName = fileName.trim();
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = apkName + ".apk";
                    }
                    taskInfo.setFileName(fileName);
                    // Mode "rwd" writes file content synchronously; setLength preallocates the
                    // full length, and the file is closed before the handler is told.
                    RandomAccessFile raf = new RandomAccessFile(new File(taskInfo.getFilePath(), taskInfo
                            .getFileName()), "rwd");
                    try {
                        raf.setLength(len);
                    } finally {
                        raf.close();
                    }
                    connection.disconnect();
                    // 初始化完成，开始下载
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_INIT, taskInfo));
                    Log.i("wlb", "len  = " + len);
                } else { // 响应错误
                    // The error message is only sent when a callback exists, since the handler's
                    // MSG_ERROR case would have no one to notify.
                    if (taskInfo.getDownload() != null) {
                        Message message = mHandler.obtainMessage(MSG_ERROR, taskInfo);
                        message.arg1 = connection.getResponseCode();
                        message.sendToTarget();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // arg1 stays 0 here, which onDownloadFailed reports as a general failure rather
                // than a bad address.
                mHandler.obtainMessage(MSG_ERROR, taskInfo).sendToTarget();
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.obtainMessage(MSG_ERROR, taskInfo).sendToTarget();
            } finally {
                // Also closes the connection on the error paths; the earlier disconnect on success
                // makes this second call repeat it.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * 发送线程信息
     */
    private void sendThreadStatus(String status, int progress) {
        // Sends a local-only broadcast carrying the action "action.apk.thread" with status and
        // progress extras.
        Intent intent = new Intent("action.apk.thread");
        intent.putExtra("status", status);
        intent.putExtra("progress", progress);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("wlb", "线程结束运行..." + count);
    }

    /***
     * 获取下载目录，不存在时创建
     *
     * @return 下载目录的绝对路径
     */
    private String getFile() {
        // Uses the app-specific external files directory when storage is mounted or not removable,
        // and the internal files directory otherwise, then ensures the "Download" subdirectory
        // exists.
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment
                .isExternalStorageRemovable()) {
            cachePath = getExternalFilesDir(null).getAbsolutePath();
        } else {
            cachePath = getFilesDir().getAbsolutePath();
        }
        java.io.File file = new File(cachePath, DOWNLOAD_FILE);

        if (!file.exists()) {
            file.mkdirs();
        }

        String path = file.getAbsolutePath();
        Log.i("wlb", "path ---> " + path);
        return path;
    }

    /**
     * 根据当前手机中cpu的核心数目，设置工作线程的数量
     *
     * @return 核心数目；API 10 及以下为 1，读取失败时为 2
     */
    public static int getNumberOfCPUCores() {
        // Devices at API level 10 or below always get one worker thread.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }

        int cores = DEFAULT_CPU_CORES;
        try {
            // listFiles returns null when the directory cannot be listed, and the resulting
            // NullPointerException is caught, as is a SecurityException, leaving
            // DEFAULT_CPU_CORES.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            // return: 2
        } catch (NullPointerException e) {
            //  return: 2
        }

        return cores;
    }

    /**
     * CPU_FILTER 过滤掉非 cpu 目录，只保留 cpu 加数字的名称
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Accepts names starting with "cpu" whose remaining characters are all digits: "cpu0"
            // and "cpu7" pass, while "cpufreq" fails at 'f'.
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Subdirectory name that getFile appends to the chosen storage root.
     */
    private static final String DOWNLOAD_FILE = "Download";

    /**
     * Core count used when the cpu directory cannot be read.
     */
    private static final int DEFAULT_CPU_CORES = 2;
}
