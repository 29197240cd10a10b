/*
 * Shows toast messages from a Context in two ways. The showToast and showToastLong methods go
 * through one shared static Toast, so each new message replaces the one on screen. The
 * showShortToast and showLongToast methods build a new toast for every call and get onto the main
 * thread themselves. All of them return quietly when the context is null.
 */
package com.elrivia.utils.sys;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.elrivia.utils.logutils.LogUtils;

/**
 * 弹出吐司工具类
 */
public class ToastUtils {

    /**
     * Shared by showToast and showToastLong only; it holds the most recent toast so that the next
     * call can cancel or reuse it.
     */
    private static Toast toast = null;

    /**
     * 中间显示文字
     * @param context
     * @param msg
     */
    public static void showToast(Context context, CharSequence msg) {
        if (context == null) {
            return;
        }

        // Cancelling the previous toast first makes rapid calls replace each other instead of
        // queueing one after another.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Context must be non-null here, because getText runs before the null check in the
     * CharSequence overload.
     */
    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, context.getText(resId));
    }

    /**
     * 文字，时长
     * @param context
     * @param msg
     * @param duration
     */
    public static void showToast(Context context, CharSequence msg, int duration) {
        if (context == null) {
            return;
        }

        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastLong(Context context, CharSequence msg) {
        if (context == null) {
            return;
        }

        // Unlike showToast, this reuses the existing toast and changes its text and duration
        // instead of cancelling it. A toast created here gets no center gravity, while a reused
        // one keeps whatever gravity it already had.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        toast.show();
    }

    /**
     *  短吐司提示信息（已切换线程）
     * @param message 提示信息
     */
    public static void showShortToast(final Context context, final CharSequence message) {
        if (context != null) {
            // The thread is judged by its name. A toast built on this path is local, so later
            // showToast calls cannot cancel it.
            if ("main".equals(Thread.currentThread().getName())) {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Posting to the main looper lets background threads show a toast without creating
                // a Looper of their own.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        LogUtils.i("==========吐司了多少次" + Thread.currentThread().getName());
                    }
                });
            }
        }
    }

    public static void showShortToast(Context context, int messageRes) {
        if (context != null) {
            showShortToast(context, context.getText(messageRes));
        }
    }

    /**
     *  长吐司提示信息（已切换线程）
     * @param message 提示信息
     */
    public static void showLongToast(final Context context, final CharSequence message) {
        if (context != null) {
            // This always posts, even from the main thread, so the toast shows on a later pass of
            // the main loop rather than right away.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    public static void showLongToast(Context context, int messageRes) {
        if (context != null) {
            showLongToast(context, context.getText(messageRes));
        }
    }

}
