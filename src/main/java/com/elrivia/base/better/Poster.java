/*
 * Static helpers for running work on the main thread. post and postDelayed share a single Handler
 * bound to the main Looper, created on first use. The runOnUiThread variants drop the runnable
 * when the Activity is null or finishing, or when the Fragment is null or detached. The prepare
 * variants queue the runnable on a view's message queue when a view exists, and otherwise run it
 * at once on the calling thread.
 */
package com.elrivia.base.better;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

public class Poster {

    /**
     * Null until the first post or postDelayed; removeCallbacks before then has nothing to remove.
     */
    private static Handler sHandler;

    public static void post(Runnable runnable) {
        checkHandler();
        sHandler.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        if (sHandler != null) {
            sHandler.removeCallbacks(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayInMillis) {
        checkHandler();
        sHandler.postDelayed(runnable, delayInMillis);
    }

    /**
     * Synchronized so that two threads making their first post at the same time create only one
     * Handler.
     */
    private static synchronized void checkHandler() {
        if (sHandler != null) {
            return;
        }
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Activity.runOnUiThread runs the runnable at once when already on the UI thread, and posts it
     * otherwise.
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    /**
     * getActivity() can still be null here; the Activity overload then drops the runnable.
     */
    public static void runOnUiThread(Fragment fragment, Runnable runnable) {
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        runOnUiThread(fragment.getActivity(), runnable);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Posting to the decor view runs the runnable after queued main-thread work. Without a decor
     * view it runs synchronously on the calling thread instead.
     */
    public static void prepare(Activity activity, Runnable runnable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window == null ? null : window.getDecorView();
        if (decorView != null) {
            decorView.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Unlike the Activity form, a null fragment or missing view still runs the runnable
     * immediately.
     */
    public static void prepare(Fragment fragment, Runnable runnable) {
        View view = fragment == null ? null : fragment.getView();
        if (view != null) {
            view.post(runnable);
        } else {
            runnable.run();
        }
    }
}
