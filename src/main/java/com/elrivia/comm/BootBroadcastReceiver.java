/*
 * Opens the login screen once the device finishes booting and ignores other actions.
 * FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
 */
package com.elrivia.comm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrivia.ui.LoginActivityV2;

import java.util.List;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // boot
            Intent mainActivityIntent = new Intent(context,LoginActivityV2.class);  // 要启动的Activity
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainActivityIntent);
        }
    }

    /**
     * Returns true if the package is the top or base activity of any of up to 100 running tasks,
     * and false for a null or empty name.
     */
    private boolean isAppRunning(Context context, String packageName){
        boolean isAppRunning = false;
        if (null != packageName && packageName.length() > 0){
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (packageName.equals(info.topActivity.getPackageName()) || packageName.equals(info.baseActivity.getPackageName())) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }
}
