/*
 * Saves the download queue as one Gson JSON string under file_list and reads it back as a list of
 * FileInfo. putFileList replaces the stored string, and apply writes it in the background.
 */
package com.elrivia.ui.downloaddemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 保存下载队列的 SharedPreferences（DownLoadActivity 读不出时清空的也是这个文件）
 */
public class GetFileSharePreance {

    private static final String KEY_FILE_LIST = "file_list";

    private final SharedPreferences preferences;

    public GetFileSharePreance(Context context) {
        preferences = context.getSharedPreferences("com.org.zl.DownLoadDemo", Context.MODE_PRIVATE);
    }

    public void putFileList(ArrayList<FileInfo> fileInfos) {
        preferences.edit().putString(KEY_FILE_LIST, new Gson().toJson(fileInfos)).apply();
    }

    /**
     * The saved queue; empty when nothing or nothing readable was saved.
     */
    public ArrayList<FileInfo> getFileList() {
        String json = preferences.getString(KEY_FILE_LIST, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            ArrayList<FileInfo> list = new Gson().fromJson(json, new TypeToken<ArrayList<FileInfo>>() {
            }.getType());
            // A stored JSON null parses to null and is turned into an empty list too.
            return list == null ? new ArrayList<FileInfo>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
