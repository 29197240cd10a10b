/*
 * Starts the system package installer for an apk path. It passes a Uri from UriCompat with read
 * permission granted, plus a new-task flag so that a non-activity Context can launch it.
 */
package com.elrivia.utils;

import android.content.Context;
import android.content.Intent;

import com.elrivia.utils.byme.UriCompat;

import java.io.File;

/**
 * 安装 apk
 */
public class InstallUtils {

    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriCompat.fromFile(context, new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
