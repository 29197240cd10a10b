/*
 * Finds and starts another installed app by package name. A launcher intent is built by scanning
 * the activities that the package manager reports for MAIN/LAUNCHER, and a Context for that
 * package is obtained separately. openPackage starts the intent from that context only when both
 * lookups succeed.
 */
package com.elrivia.utils.byme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * app 工具
 */
public class AppUtils {
    /**
     * android 通过包名获取打开应用程序的Intent
     * @param context
     * @param packageName
     * @return
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName){
        //Activity完整名
        String mainAct = null;
        //根据包名寻找
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // NEW_TASK lets the intent be started from a context that is not an Activity, such as the
        // package context used by openPackage.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            // The first matching launcher activity wins, so for a package with several launcher
            // entries only the first one the query returns is used.
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        // A null result means the package is missing or has no launcher activity.
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        intent.setComponent(new ComponentName(packageName, mainAct));
        return intent;
    }

    /**
     * 获得指定包名的context
     */
    public static Context getPackageContext(Context c, String packageName){
        Context packageContext = null;
        //判断需要启动的App是否就是当前的APP
        if(c.getPackageName().equals(packageName)){
            packageContext = c;
        }else{
            // If the package is not installed, NameNotFoundException is printed and null is
            // returned.
            try {
                //创建Context
                packageContext = c.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY |
                        Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageContext;
    }

    /**
     * 打开其他的应用程序
     */
    public static boolean openPackage(Context c, String packageName){
        Context  packageContext = getPackageContext(c,packageName);
        Intent intent = getAppOpenIntentByPackageName(c, packageName);
        // Nothing is started unless both lookups succeeded; otherwise the caller gets false.
        if (packageContext != null && intent != null) {
            packageContext.startActivity(intent);
            return true;
        }
        return false;
    }
}
