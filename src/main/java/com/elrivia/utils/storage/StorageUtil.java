/*
 * Builds the cache path for cover images under external storage. The path ends with a separator so
 * a file name can be appended, and the directory is not created here.
 */
package com.elrivia.utils.storage;

import java.io.File;

/**
 * 缓存目录
 */
public class StorageUtil {

    /**
     * 拍照/选图后压缩图片存放的目录
     */
    public static String getCoverCacheDirectory() {
        return SDCardHelper.getSDCardPath() + File.separator + "DoctorAideImg" + File.separator + "cover" + File.separator;
    }
}
