/*
 * Downloads a newer APK into a folder on external storage, shows progress in a notification, and
 * then offers the file for installation. updateSystem chooses between reusing an earlier download,
 * starting a new download, or showing a toast. Progress flows from the HTTP callback into
 * showDownloadNotification, which throttles updates. Completion cancels the progress notification
 * and posts an install notification, which also launches the installer at once. Notification code
 * reads its context through a static weak reference that each new instance overwrites, and the
 * builder and manager fields are shared by both notifications.
 */
package com.elrivia.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;

public class SystemUpdate {

    public static final String DoctorAideImg = Environment.getExternalStorageDirectory().getPath()
            + "/DoctorAideImg/";
    public static final String DoctorImg = Environment.getExternalStorageDirectory()
                                                      .getPath()
                                           + "/DoctorAideImg/ArticleImg/";
    /**
     * Download folder. checkPackageIsDownload looks for earlier downloads here, and failed
     * downloads are deleted from it.
     */
    public static final String savePath = Environment.getExternalStorageDirectory()
                                               .getPath() + "/DoctorAideImg/doctor/";
    public static final String saveChineseBook =
            Environment.getExternalStorageDirectory().getPath() + "/DoctorAideImg/doctor/.中医书籍/";
    public static final String saveWesternBook =
            Environment.getExternalStorageDirectory().getPath() + "/DoctorAideImg/doctor/.西医书籍/";
    public static final String saveChineseVideo =
            Environment.getExternalStorageDirectory().getPath() + "/DoctorAideImg/doctor/.中医视频/";
    public static final String saveWesternVideo =
            Environment.getExternalStorageDirectory().getPath() + "/DoctorAideImg/doctor/.西医视频/";
    public static final String saveLiveBackVideo =
            Environment.getExternalStorageDirectory().getPath() + "/DoctorAideImg/doctor/.直播视频/";
    public static final String savePrintScreenshot =
            Environment.getExternalStorageDirectory().getPath() + "/DoctorAideImg/Screenshot/";
    /**
     * Static and mutable: updateSystem changes it before a download, and the callbacks read it
     * again to delete or install the file, so it must not change while a download runs.
     */
    public static String saveFileName = "doctor.apk";
    /**
     * Shared by all instances; the latest constructor call wins.
     */
    private static WeakReference<Context> weakReference = null;
    /**
     * Separate ids let the progress notification be cancelled without removing the install
     * notification.
     */
    private final int download_notify_id = 2070;
    private final int install_notify_id = 4387;
    Toast toast;

    private NotificationManager mNotificationManager = null;
    private NotificationCompat.Builder mBuilder = null;
    private Context context;
    /**
     * Counts posted progress updates; the next update needs progress of at least lastProgress *
     * minProgress.
     */
    private int lastProgress = 0;
    private final int minProgress = 20; //notification每改变一次进度的跨度

    public SystemUpdate(Context context) {
        this.context = context;
        weakReference = new WeakReference<>(context);
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * If a file named doctor plus last_version plus .apk is already in savePath, it is installed
     * without downloading again. Otherwise a non-empty upgrade_url starts a download, and an empty
     * one shows a toast only when mustAlert is true.
     */
    public void updateSystem(boolean mustAlert, UpDataData data) {
        if (getVersionCode(weakReference.get()) == -1) return;
        String path = checkPackageIsDownload("doctor" + data.last_version + ".apk");
        if (!TextUtils.isEmpty(path)) {
            // 存在-->直接返回
            showDownLoadSucceseDialog(path);
        } else {
            // 不存在-->判断有么有新版本
            if (!TextUtils.isEmpty(data.upgrade_url)) {
                if (!TextUtils.isEmpty(data.last_version)) {
                    // With an empty last_version the download keeps the current saveFileName,
                    // which starts as doctor.apk.
                    saveFileName = "doctor" + data.last_version + ".apk";
                }
                downloadNewVersionApplication(data.upgrade_url);
            } else if (mustAlert) {
                showNoNewVersionDialog();
            }
        }
    }

    /**
     * Returns the full path when the named file exists in savePath, otherwise an empty string,
     * which callers treat as not downloaded.
     */
    String checkPackageIsDownload(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        File file = new File(savePath + version);
        if (file.exists()) {
            return savePath + version;
        } else {
            return "";
        }
    }

    void showNoNewVersionDialog() {
        toast.setText("已是最新版本");
        toast.show();
    }

    void downloadNewVersionApplication(String url) {
        OkHttpUtils.get()
                   .url(url)
                   .build()
                   .execute(new FileCallBack(savePath, saveFileName) {
                       public void inProgress(float progress) {
                           // The callback reports a fraction, which is scaled to a whole percent
                           // by truncation: 0.456 becomes 45.
                           showDownloadNotification((int) (progress * 100));
                       }

                       @Override
                       public void onError(Call call, Exception e, int id) {
                           hideNotification(download_notify_id);
                           // Deletes the partial file so a later updateSystem call does not
                           // mistake it for a finished download.
                           new File(savePath, saveFileName).delete();
                       }

                       @Override
                       public void onResponse(File response, int id) {
                           hideNotification(download_notify_id);

                           showDownLoadSucceseDialog(savePath + saveFileName);
                       }
                   });
    }

    void showDownLoadSucceseDialog(String path) {
        showInstallNotifycation(path);
    }

    /**
     * Reads versionCode from the package manager. Any exception, including one from a null
     * context, is logged and gives 0.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();  //包管理者
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("SystemUpdate", e.toString());
            return 0;
        }
    }

    /**
     * From Android N the installer needs a FileProvider content URI with a read grant; older
     * versions take a plain file URI. setFlags replaces any earlier flags.
     */
    private Intent installIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(weakReference.get(),
                    "com.jiarui.doctor.fileprovider", new File(path));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    //这里写个方法用做更新状态栏的下载进度
    public void showDownloadNotification(int progress) {
        // With minProgress 20, the first call posts at any progress and raises lastProgress to 1,
        // so the next post needs 20, then 40, and so on. Because lastProgress grows by one per
        // post, a jump from 0 straight to 55 raises the threshold only to 40, so a call at 56
        // posts again.
        if (progress < lastProgress * minProgress) return;
        lastProgress += 1;

        mNotificationManager = getNotificationManager();
        mBuilder = buildDownloadNotification(progress);
        mNotificationManager.notify(download_notify_id, mBuilder.build());
    }

    public void showInstallNotifycation(String apkpath) {
        mNotificationManager = getNotificationManager();
        mBuilder = buildInstallNotification(apkpath);
        mNotificationManager.notify(install_notify_id, mBuilder.build());
    }

    /**
     * Fetches the system service once and caches it.
     */
    public NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) weakReference.get().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * 隐藏通知
     */
    public void hideNotification(int notification_id) {
        mNotificationManager = getNotificationManager();
        mNotificationManager.cancel(notification_id);
    }

    /**
     * 获取builder
     */
    private NotificationCompat.Builder buildDownloadNotification(int progress) {
        // Later calls only move the bar on the cached builder; the first call creates an ongoing
        // builder that starts at 0 of 100.
        if (mBuilder != null) {
            mBuilder.setProgress(100, progress, false);
            return mBuilder;
        } else {
            long when = System.currentTimeMillis();
            mBuilder = new NotificationCompat.Builder(weakReference.get());
            mBuilder.setContentTitle(weakReference.get()
                                                  .getString(R.string.app_name) + " " + "正在下载新版本")
                    .setWhen(when)
                    .setSmallIcon(R.drawable.app_icon)
                    .setOngoing(true)
                    .setProgress(100, 0, false);
            return mBuilder;
        }
    }

    private NotificationCompat.Builder buildInstallNotification(String apkpath) {
        File APK_FILE = new File(apkpath);
        // Tapping the notification opens the installer through installIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(weakReference.get(), 0,
                installIntent(apkpath), 0);

        long when = System.currentTimeMillis();
        mBuilder = new NotificationCompat.Builder(weakReference.get());
        mBuilder.setContentTitle(weakReference.get()
                                              .getString(R.string.app_name) + "新版本已下载完成")
                .setContentText("点击进行安装")
                .setWhen(when)
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(contentIntent)
                .setTicker(weakReference.get().getString(R.string.app_name) + "新版本已下载完成")
                .setDefaults(Notification.DEFAULT_VIBRATE);

        // Also starts the installer immediately, before the caller posts the notification.
        installAPK(context, Uri.fromFile(APK_FILE), APK_FILE);
        return mBuilder;
    }

    /**
     * 安装apk
     *
     * @param URI
     */
    public static void installAPK(Context mContext, Uri URI, File file) {
        // Below Android M the given URI is opened directly with a new-task flag. From M on, the
        // file must exist and openFile chooses the URI type, so at M itself a file URI is still
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(URI, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            if (file.exists()) {
                openFile(file, mContext);
            }
        }
    }

    private static void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 由于没有在Activity环境下启动Activity,设置下面的标签
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 兼容file://uri到content://uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //Application+包名+后面得路径是在你定义FileProvider节点配置的path
            Uri uri = FileProvider.getUriForFile(context, "com.elrivia.ui.fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the activity ends here with a toast instead of propagating.
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file
     */
    private static String getMIMEType(File file) {
        // Takes the text after the last dot in lower case, so doctor.APK gives apk, and a name
        // without a dot uses the whole name. MimeTypeMap returns null for an extension it does not
        // know.
        String fName = file.getName();
        /* 获取文件的后缀名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1).toLowerCase();
        /* 在MIME和文件类型的匹配表中找到对应的MIME类型。 */
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }
}
