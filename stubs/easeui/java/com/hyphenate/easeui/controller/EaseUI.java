// Stand-in for the EaseUI module (com.hyphenate.easeui): the UI kit's set-up and the list of its activities in front.
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMOptions;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private final List<Activity> activityList = new ArrayList<>();
    private Context appContext;
    private boolean initialized;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** Sets up the kit once; later calls return false. */
    public synchronized boolean init(Context context, EMOptions options) {
        if (initialized) return false;
        appContext = context;
        initialized = true;
        return true;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) activityList.add(0, activity);
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
