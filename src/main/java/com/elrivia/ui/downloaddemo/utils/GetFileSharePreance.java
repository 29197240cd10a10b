package com.elrivia.ui.downloaddemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存下载队列的 SharedPreferences
 */
public class GetFileSharePreance {

    private final SharedPreferences preferences;

    public GetFileSharePreance(Context context) {
        preferences = context.getSharedPreferences("download_file_list", Context.MODE_PRIVATE);
    }
}
