/*
 * Keeps one app-wide, non-cancelable wait dialog in a static field. Every showProgress overload
 * resolves its text and ends in the CharSequence one, which first dismisses the current dialog, so
 * a new call replaces the old dialog instead of stacking on it. setProgressMessage and
 * dismissProgress act on whichever dialog is current and do nothing when there is none.
 */
package com.elrivia.comm;

import android.app.Activity;
import android.content.Context;

import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;

/**
 * 全局唯一的等待提示
 */
public class LoadingTip {

    private static DialogProgress progress;

    public static void showProgress(Context context) {
        showProgress(context, context.getString(R.string.loading));
    }

    public static void showProgress(Context context, int messageId) {
        showProgress(context, context.getString(messageId));
    }

    public static void showProgress(Context context, CharSequence message) {
        dismissProgress();
        // A finishing activity gets no new dialog, though the old one has already been closed
        // above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progress = show(context, message);
        progress.setCancelable(false);
        progress.show();
    }

    public static void setProgressMessage(CharSequence message) {
        if (progress != null) {
            progress.setText(message);
        }
    }

    public static void dismissProgress() {
        if (progress != null) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // 所在窗口已经不在了
            }
            // Cleared even when dismiss threw, so a dialog whose window is gone is never reused.
            progress = null;
        }
    }

    /**
     * 新建一个带文字的等待对话框，由调用方显示
     */
    public static DialogProgress show(Context context, CharSequence message) {
        DialogProgress dialog = new DialogProgress(context);
        dialog.setText(message);
        return dialog;
    }
}
