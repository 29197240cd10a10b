package com.elrivia.ui.consulting.im.util;

import android.content.Context;

/**
 * 环信 IM 的全局设置，在 App 启动时初始化
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
