/*
 * Returns the absolute path of the primary external storage root, as Environment reports it.
 */
package com.elrivia.utils.storage;

import android.os.Environment;

/**
 * 存储卡路径
 */
public class SDCardHelper {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
