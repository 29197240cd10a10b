/*
 * Checks whether a package is installed, and passes APK installs on to InstallUtils with the
 * Context from App.
 */
package com.elrivia.utils.sys;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elrivia.comm.App;
import com.elrivia.utils.InstallUtils;

/**
 * 应用是否已安装、安装 apk
 */
public class InstallUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details. Only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(String apkPath) {
        InstallUtils.install(App.getContext(), apkPath);
    }
}
