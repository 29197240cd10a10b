/*
 * Process-wide singleton that keeps the application context for chat support; getInstance creates
 * it lazily under a lock, and init stores the context once.
 */
package com.elrivia.ui.consulting.im.util;

import android.content.Context;

/**
 * 环信聊天的全局帮助类，应用启动时初始化一次
 */
public class DemoHelper {
    private static DemoHelper instance;

    private Context appContext;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 保存应用上下文；只有第一次调用生效
     */
    public synchronized void init(Context context) {
        if (appContext == null) {
            // Only the application context is kept, so no activity is held past its life; later
            // calls cannot replace it.
            appContext = context.getApplicationContext();
        }
    }
}
