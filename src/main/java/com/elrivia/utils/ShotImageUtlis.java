/*
 * Builds a name with no extension from the current time, year through milliseconds, so names sort
 * by creation time.
 */
package com.elrivia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截图文件名
 */
public class ShotImageUtlis {

    /**
     * 以当前时间命名（不带扩展名）
     */
    public static String createImagePath() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}
