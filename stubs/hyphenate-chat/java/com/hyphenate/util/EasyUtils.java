// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): com.hyphenate.util.EasyUtils.
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {

    /** True when the task in front holds only one activity, so leaving it would leave the app. */
    public static boolean isSingleActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities == 1;
    }
}
