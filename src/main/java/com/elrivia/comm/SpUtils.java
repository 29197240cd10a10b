/*
 * Reads and writes app settings in the single preferences file named "config", through
 * SharePreferenceUtil.
 */
package com.elrivia.comm;

import android.content.Context;

import com.elrivia.utils.storage.SharePreferenceUtil;

/**
 * 配置项的读写
 */
public class SpUtils {

    private static final String FILE_NAME = "config";

    public static void putParam(Context context, String key, Object value) {
        SharePreferenceUtil.setParam(context, key, value, FILE_NAME);
    }

    public static String getStringParam(Context context, String key, String defaultValue) {
        return (String) SharePreferenceUtil.getParam(context, key, defaultValue, FILE_NAME);
    }

    public static int getIntParam(Context context, String key, int defaultValue) {
        // The result is cast to the default's type, so the key must hold a value of that same
        // type; the same holds for the String and Boolean getters.
        return (Integer) SharePreferenceUtil.getParam(context, key, defaultValue, FILE_NAME);
    }

    public static boolean getBooleanParam(Context context, String key, boolean defaultValue) {
        return (Boolean) SharePreferenceUtil.getParam(context, key, defaultValue, FILE_NAME);
    }
}
