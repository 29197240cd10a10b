package com.velsavio.data;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * DataHolder kept in SharedPreferences as JSON under one key; each new value is written at once.
 * The default value gives the type to read back and stands in while nothing is stored.
 */
public class PersistenceSyncDataHolder<T> extends DefaultDataHolder<T> {

    private static final Gson gson = new Gson();

    private final SharedPreferences sp;
    private final String key;

    @SuppressWarnings("unchecked")
    public PersistenceSyncDataHolder(SharedPreferences sp, String key, T defaultValue) {
        super(sp.contains(key) ? (T) gson.fromJson(sp.getString(key, null), defaultValue.getClass()) : defaultValue);
        this.sp = sp;
        this.key = key;
    }

    @Override
    protected void onDataStored(T data) {
        if (data == null) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().putString(key, gson.toJson(data)).commit();
        }
    }
}
