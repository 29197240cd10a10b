/*
 * Stores, reads and removes SharedPreferences values in the file named share_data by delegating to
 * SharePreferenceUtil. That class picks the stored type from the value or the default value.
 */
package com.elrivia.utils;

import android.content.Context;

import com.elrivia.utils.storage.SharePreferenceUtil;

/**
 * 默认文件里的 SharedPreferences 读写，按默认值的类型存取
 */
public class PreferencesUtil {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharePreferenceUtil.setParam(context, key, value, FILE_NAME);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return SharePreferenceUtil.getParam(context, key, defaultValue, FILE_NAME);
    }

    public static void remove(Context context, String key) {
        SharePreferenceUtil.remove(context, key, FILE_NAME);
    }
}
