/*
 * Stores and reads single values in named private SharedPreferences files. setParam picks the
 * typed put call from the runtime type of the value, and getParam picks the typed get call from
 * the type of the default. A key must therefore be read with a default of the same type it was
 * written with. The two boolean setters write into the "user_info" file through setParam.
 */
package com.elrivia.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名分开存放的 SharedPreferences
 */
public class SharePreferenceUtil {

    private static final String USER_INFO = "user_info";

    /**
     * Each call asks the Context for the file again, and MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object object, String fileName) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any value that is not a Boolean, Integer, Long or Float is saved as its toString
            // text, so a Double 1.5 is read back by getParam as the String "1.5". A null value is
            // handed to putString, which drops the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, and it
        // reports no failure to the caller.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject, String fileName) {
        SharedPreferences sp = sp(context, fileName);
        // A key written as an Integer but read with a Long default makes getLong throw
        // ClassCastException, because the stored type and the requested type differ.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(Context context, String key, String fileName) {
        sp(context, fileName).edit().remove(key).apply();
    }

    /**
     * 环信是否已登录
     */
    public static void setLoginHxState(Context context, boolean state) {
        setParam(context, "login_hx_state", state, USER_INFO);
    }

    /**
     * 是否有新的好友申请
     */
    public static void setHadAddMsg(Context context, boolean had) {
        setParam(context, "had_add_msg", had, USER_INFO);
    }
}
