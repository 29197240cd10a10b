/*
 * Decides whether any activity of the app is visible from activity resume and pause callbacks. A
 * resume marks the app as foreground at once. A pause schedules a check 500 ms later, which marks
 * it as background only if no activity resumed in the meantime, so moving between activities does
 * not report a background state. The listener is called only on an actual transition.
 */
package com.velsavio.xmppclient.networking.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.velsavio.logs.IMLog;
import com.velsavio.utils.DefaultActivityLifecycleCallbacks;

public class ApplicationBackgroundForegroundManager {

	/**
	 * The tag is taken from VisibilityListener, so log lines are labelled with that name rather
	 * than this class's.
	 */
	private final static String TAG = VisibilityListener.class.getSimpleName();

	/**
	 * The app starts as not foreground and paused, so the first resume always counts as a
	 * transition to foreground.
	 */
	private boolean activityForeground = false;
	private boolean activityPaused = true;
	private Handler activityLifeCycleHandler;
	private static final long CHECK_DELAY = 500;

	public interface VisibilityListener {
		void onForegroundStateChanged(boolean foregroundStatus);
	}

	private VisibilityListener listener;

	/**
	 * Runs 500 ms after a pause. Both flags are checked so that a resume in between, which clears
	 * activityPaused, cancels the switch to background.
	 */
	private final Runnable backgroundRunnable = () -> {
		if (activityForeground && activityPaused) {
			activityForeground = false;
			IMLog.i(TAG, "STATISTIC: app background now");

			if (listener != null) listener.onForegroundStateChanged(false);
		}
	};

	private final DefaultActivityLifecycleCallbacks activityLifecycleCallbacks = new DefaultActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			checkAppOnForeground();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			checkAppOnBackground();
		}
	};

	public ApplicationBackgroundForegroundManager(Application application) {
		// new Handler() binds to the looper of the constructing thread, so this must be built on a
		// thread with a looper, and the delayed check runs there.
		activityLifeCycleHandler = new Handler();
		application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
	}

	private void checkAppOnForeground() {
		activityPaused = false;

		final boolean wasBackground = !activityForeground;
		activityForeground = true;
		// Drops any pending background check. For example, a pause at t=0 followed by a resume at
		// t=200 ms means backgroundRunnable never runs.
		activityLifeCycleHandler.removeCallbacksAndMessages(null);

		if (wasBackground) {
			IMLog.i(TAG, "STATISTIC: app foreground now");
			if (listener != null) listener.onForegroundStateChanged(true);
		}
	}

	private void checkAppOnBackground() {
		activityPaused = true;
		// Clears any earlier pending check before posting, so only the latest pause starts the 500
		// ms countdown.
		activityLifeCycleHandler.removeCallbacksAndMessages(null);
		activityLifeCycleHandler.postDelayed(backgroundRunnable, CHECK_DELAY);
	}

	public void setVisibilityListener(VisibilityListener listener) {
		this.listener = listener;
	}
}
