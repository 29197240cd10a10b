/*
 * Shows short or long toasts centred on screen from any thread. Calls made on the main thread show
 * the toast at once. Calls from other threads are posted to a Handler bound to the main Looper, so
 * the Toast is always created on the main thread.
 */
package com.elrivia.utils.byme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class Toaster {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void toast(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        // Null or empty text is dropped silently, so no blank toast appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Comparing loopers identifies the main thread; a worker thread without a Looper gets null
        // here and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, text, Toast.LENGTH_SHORT);
        } else {
            HANDLER.post(() -> showToast(context, text, Toast.LENGTH_SHORT));
        }
    }

    public static void longToast(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, text, Toast.LENGTH_LONG);
        } else {
            HANDLER.post(() -> showToast(context, text, Toast.LENGTH_LONG));
        }
    }

    /**
     * Resource ids are not checked here; an unknown id fails inside Toast.makeText when the toast
     * is built, which for posted calls happens later on the main thread.
     */
    public static void toast(Context context, @StringRes int resId) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, resId, Toast.LENGTH_SHORT);
        } else {
            HANDLER.post(() -> showToast(context, resId, Toast.LENGTH_SHORT));
        }
    }

    public static void longToast(Context context, @StringRes int resId) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, resId, Toast.LENGTH_LONG);
        } else {
            HANDLER.post(() -> showToast(context, resId, Toast.LENGTH_LONG));
        }
    }

    private static void showToast(Context context, CharSequence text, int duration) {
        final Toast toast = Toast.makeText(context, text, duration);
        // CENTER gravity with zero offsets places every toast in the middle of the screen instead
        // of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void showToast(Context context, @StringRes int resId, int duration) {
        final Toast toast = Toast.makeText(context, resId, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
