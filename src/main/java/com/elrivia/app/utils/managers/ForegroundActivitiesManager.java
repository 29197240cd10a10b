/*
 * Tracks the activity currently in front and uses it to show blocking two-button dialogs from
 * anywhere in the app. The shared instance's listener, handed out by getListener, sets
 * foregroundActivity when an activity comes to the foreground and clears it when that same
 * activity goes to the background. showDialog reads that field, so a dialog can appear only while
 * some activity is tracked. The power-saver notice does not use the tracked activity and is passed
 * straight on to DialogActivity.
 */
package com.elrivia.app.utils.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.elrivia.ui.DialogActivity;

/**
 * Knows the screen in front and shows app-wide dialogs over it.
 */
public class ForegroundActivitiesManager {

    public interface DialogCallback {
        /** @param positive true for the positive button, false for the negative one */
        void onResult(boolean positive);
    }

    /**
     * Created eagerly with the class; the private constructor makes this the only instance.
     */
    private static final ForegroundActivitiesManager instance = new ForegroundActivitiesManager();

    /**
     * Null before the first foreground event and after the tracked activity goes to the
     * background.
     */
    private Activity foregroundActivity;

    private final ApplicationActivityVisibilityStatusManager.Listener listener =
            new ApplicationActivityVisibilityStatusManager.Listener() {
                @Override
                public boolean consumeActivityForeground(Activity activity) {
                    foregroundActivity = activity;
                    return false;
                }

                @Override
                public boolean consumeActivityBackground(Activity activity) {
                    // Compared by identity: if A comes forward, then B, and only then A goes to
                    // the background, B stays tracked.
                    if (foregroundActivity == activity) {
                        foregroundActivity = null;
                    }
                    return false;
                }
            };

    public static ForegroundActivitiesManager getInstance() {
        return instance;
    }

    private ForegroundActivitiesManager() {
    }

    public ApplicationActivityVisibilityStatusManager.Listener getListener() {
        return listener;
    }

    /**
     * Shows the dialog over the screen in front; with no screen in front nothing is shown.
     */
    public void showDialog(String title, String message, String positiveText, String negativeText, DialogCallback callback) {
        // Read once into a local so the posted lambda builds the dialog with the same activity
        // even if the field changes before it runs.
        final Activity activity = foregroundActivity;
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the block at once on the UI thread, otherwise it posts it. Because
        // the dialog is not cancelable, only the two buttons close it, and each press reports its
        // own result to the callback.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> callback.onResult(true))
                .setNegativeButton(negativeText, (dialog, which) -> callback.onResult(false))
                .show());
    }

    public void notifyPowerSaverModeEnabled(Context context, String title, String message) {
        DialogActivity.Companion.notifyPowerSaverModeEnabled(context, title, message);
    }
}
