/*
 * Reports free space on the primary external storage, either formatted or in whole megabytes.
 */
package com.elrivia.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * 存储卡剩余空间
 */
public class GetSdcardSize {

    private static long availableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free blocks times block size, both long, so a large volume does not overflow.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * 格式化后的剩余空间，如 “1.2 GB”
     */
    public static String getSDAvailableSize(Context context) {
        return Formatter.formatFileSize(context, availableBytes());
    }

    /**
     * 剩余空间（MB）
     */
    public static String getSDAvailableSizeMb(Context context) {
        // Integer division drops the remainder, so 1.9 MB free reads as 1.
        return String.valueOf(availableBytes() / (1024 * 1024));
    }
}
