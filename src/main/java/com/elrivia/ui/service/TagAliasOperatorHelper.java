package com.elrivia.ui.service;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置极光推送的别名
 */
public class TagAliasOperatorHelper {

    /** 设置 */
    private static final int ACTION_SET = 2;

    public static int sequence = 1;

    private static TagAliasOperatorHelper instance;

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null || !bean.isAliasAction || bean.action != ACTION_SET) {
            return;
        }
        JPushInterface.setAlias(context.getApplicationContext(), sequence, bean.alias);
    }
}
