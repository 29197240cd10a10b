/*
 * Shows short or long toasts by passing the context and message to ToastUtils.
 */
package com.calvono.publicframework.tool;

import android.content.Context;

import com.elrivia.utils.sys.ToastUtils;

/**
 * 吐司提示
 */
public class ToastUtil {

    public static void showShort(Context context, String message) {
        ToastUtils.showShortToast(context, message);
    }

    public static void showLong(Context context, String message) {
        ToastUtils.showLongToast(context, message);
    }
}
