/*
 * Tracks the connection state and the resumed activity, both fed from outside (lifecycle
 * callbacks, onConnected, onDisconnected), and after each change update() decides whether the
 * spinner shows. The spinner shows only while disconnected over a resumed ShowConnectingActivity,
 * and every pause dismisses it, so each screen gets its own dialog when it resumes. Before
 * registerItselfIntoApplication runs, no screen is known and nothing shows.
 */
package com.elrivia.app.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import com.velsavio.utils.DefaultActivityLifecycleCallbacks;

/**
 * Shows a "Connecting..." spinner over the resumed screen while the chat server is not
 * connected, on the screens that ask for it (ShowConnectingActivity).
 */
public class ConnectionSpinnerHelper {

    /**
     * Marks screens that show the spinner while the connection is down.
     */
    public interface ShowConnectingActivity {
    }

    private static final ConnectionSpinnerHelper instance = new ConnectionSpinnerHelper();

    /**
     * Starts false, so a marked screen that resumes before the first onConnected shows the
     * spinner.
     */
    private boolean connected = false;
    private Activity resumedActivity;
    private ProgressDialog spinner;

    public static ConnectionSpinnerHelper getInstance() {
        return instance;
    }

    private ConnectionSpinnerHelper() {
    }

    public void registerItselfIntoApplication(Application app) {
        app.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
                update();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                hide();
                // Cleared only if it is still the recorded screen, so a newer resumed screen is
                // kept.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }

    public void onConnected() {
        connected = true;
        update();
    }

    public void onDisconnected() {
        connected = false;
        update();
    }

    private void update() {
        // instanceof is false for null, so with no resumed screen the spinner is hidden.
        if (connected || !(resumedActivity instanceof ShowConnectingActivity)) {
            hide();
        } else if (spinner == null) {
            spinner = new ProgressDialog(resumedActivity);
            spinner.setMessage("Connecting...");
            spinner.setIndeterminate(true);
            spinner.setCancelable(true);
            spinner.show();
        }
    }

    private void hide() {
        if (spinner != null) {
            spinner.dismiss();
            spinner = null;
        }
    }
}
