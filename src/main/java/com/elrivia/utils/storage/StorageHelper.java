/*
 * Reports whether external storage is mounted and how many bytes are free on it, using StatFs on
 * the path from SDCardHelper.
 */
package com.elrivia.utils.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储卡是否可用及剩余空间
 */
public class StorageHelper {

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 剩余空间（字节），没有存储卡时为 0
     */
    public static long getSDCardAvailableSize() {
        if (!isSDCardMounted()) {
            return 0;
        }
        StatFs stat = new StatFs(SDCardHelper.getSDCardPath());
        // Free blocks times block size, in long arithmetic: 1000 blocks of 4096 bytes gives
        // 4,096,000. A result of 0 can mean either no card or a full one.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
