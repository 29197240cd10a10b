/*
 * Lists the app-writable storage volumes as StorageBeans and formats byte counts. Volume roots
 * come from the app's external files directories, and sizes come from StatFs, falling back to 0
 * when a path cannot be read.
 */
package com.elrivia.ui.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 存储卷的查询：本机存储在前，可移除的SD卡在后
 */
public class StorageUtils {

    /**
     * The volumes the app can write to, found through their app folders
     * (<volume>/Android/data/<package>/files): the primary one first.
     */
    public static ArrayList<StorageBean> getStorageData(Context context) {
        ArrayList<StorageBean> storageBeans = new ArrayList<>();
        // getExternalFilesDirs returns one entry per volume, primary first, with null for a volume
        // that is unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return storageBeans;
        }
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String dirPath = dir.getAbsolutePath();
            int index = dirPath.indexOf("/Android/data/");
            // Cuts the app part off, so "/storage/emulated/0/Android/data/pkg/files" becomes
            // "/storage/emulated/0". If the marker is missing, the whole path is kept.
            String path = index > 0 ? dirPath.substring(0, index) : dirPath;
            StorageBean bean = new StorageBean();
            bean.setPath(path);
            bean.setMounted(Environment.getExternalStorageState(dir));
            bean.setRemovable(Environment.isExternalStorageRemovable(dir));
            bean.setTotalSize(getTotalSize(path));
            bean.setAvailableSize(getAvailableSize(path));
            storageBeans.add(bean);
        }
        return storageBeans;
    }

    /**
     * Free bytes of the volume holding path; 0 when it cannot be read.
     */
    public static long getAvailableSize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static long getTotalSize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Bytes as text in the largest unit that keeps the number at 1 or more: 1536 gives "1.50KB".
     */
    public static String fmtSpace(long space) {
        if (space <= 0) {
            return "0B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = space;
        int unit = 0;
        // Stops at TB, so 1024^5 bytes gives "1024.00TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Values under 1024 print as the raw integer, so 512 gives "512B".
        return unit == 0 ? space + "B" : format.format(value) + units[unit];
    }
}
