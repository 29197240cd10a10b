package com.velsavio.xmppclient.networking.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.VolleyError;
import com.velsavio.logs.IMLog;

import java.util.concurrent.TimeUnit;

/**
 * This class checks the connection if the application is in the foreground and UI. UI will be observed to
 * determine whether a connection is available or it isn't.
 */
public class InternetConnectionStatusManager {

	private static final String TAG = InternetConnectionStatusManager.class.getSimpleName();
	private static final boolean PING_TO_CHECK_INTERNET_CONNECTION = false;

	private static final long RETRY_DELAY = TimeUnit.SECONDS.toMillis(3);

	private final Context context;

	private final Object syncObj = new Object();

	private final InternetStatusListener internetStatusListener;
	private final ApplicationBackgroundForegroundManager applicationBackgroundForegroundManager;
	private final NetworkConnectionBroadcastReceiver networkConnectionBR = new NetworkConnectionBroadcastReceiver();
	private final XMPPPingIsFailedBroadcastReceiver xmppPingFailedBR = new XMPPPingIsFailedBroadcastReceiver();

	private final HandlerThread handlerThread = new HandlerThread("checkInternetConnectionThread");
	private final Handler ioHandler;

	private Handler uiHandler;

	private boolean isOnForeground;

	public interface InternetStatusListener {

		/**
		 * @param isOnline - whether UI has the connection with the Internet
		 */
		void onStatusChanged(final boolean isOnline);

	}

	/**
	 * Must be created on a thread with a Looper, because uiHandler binds to it and every listener
	 * call is posted there. onDestroy() must be called to unregister both receivers and stop the
	 * worker thread.
	 */
	public InternetConnectionStatusManager(Application application, InternetStatusListener listener) {
		this.context = application.getApplicationContext();
		this.uiHandler = new Handler();
		this.internetStatusListener = listener;

		this.applicationBackgroundForegroundManager = new ApplicationBackgroundForegroundManager(application);
		this.applicationBackgroundForegroundManager.setVisibilityListener(visibilityListener);

		networkConnectionBR.registerItSelf(context);
		xmppPingFailedBR.registerItSelf(context);

		handlerThread.start();
		ioHandler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Only the move to foreground starts a check. Moving to background just clears the flag, which
	 * stops the retry loop at its next run.
	 */
	private final ApplicationBackgroundForegroundManager.VisibilityListener visibilityListener = foregroundStatus -> {
		synchronized (syncObj) {
			isOnForeground = foregroundStatus;
		}
		IMLog.e(TAG, "STATISTIC: VisibilityListener: is on " + (foregroundStatus ? "foreground" : "background"));

		//if app in the foreground when start checking connection
		if (foregroundStatus) startCheckingConnection();
	};

	/**
	 * The listener is detached first, so no new checks start while the receivers and worker thread
	 * are torn down.
	 */
	public void onDestroy() {
		applicationBackgroundForegroundManager.setVisibilityListener(null);
		networkConnectionBR.unregisterItSelf(context);
		xmppPingFailedBR.unregisterItSelf(context);

		ioHandler.removeCallbacks(checkConnectionRunnable);
		handlerThread.quit();
	}

	/**
	 * This class checks UI connection state when the network connectivity changes
	 */
	private class NetworkConnectionBroadcastReceiver extends BroadcastReceiver {

		void registerItSelf(Context context) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

		void unregisterItSelf(Context context) {
			context.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			startCheckingConnection();
		}
	}

	/**
	 * This class checks UI connection state when ping to server is failed
	 */
	private class XMPPPingIsFailedBroadcastReceiver extends BroadcastReceiver {

		void registerItSelf(Context context) {
			context.registerReceiver(this, new IntentFilter("XMPP_PING_IS_FAILED_ACTION"));
		}

		void unregisterItSelf(Context context) {
			context.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			startCheckingConnection();
		}
	}

	private void startCheckingConnection() {
		// Removing before posting collapses repeated triggers into one pending check and replaces
		// a pending delayed retry with an immediate one.
		ioHandler.removeCallbacks(checkConnectionRunnable);
		ioHandler.post(checkConnectionRunnable);
	}

	private void startCheckingConnectionWithDelay(long delay) {
		// Nothing is removed here; it is only called from inside the runnable while it runs, when
		// it is no longer queued.
		ioHandler.postDelayed(checkConnectionRunnable, delay);
	}

	/**
	 * This runnable checks UI connection state via isNetworkAvailable() and retries with a delay
	 * while the app is in the Foreground and there is no connection
	 */
	private final Runnable checkConnectionRunnable = new Runnable() {
		@Override
		public void run() {
			// syncObj makes isOnForeground, which the visibility listener writes on the main
			// thread, read consistently on the worker thread.
			synchronized (syncObj) {
				if (!isNetworkAvailable()) {
					IMLog.e(TAG, "STATISTIC: checkConnectionRunnable: connection restricted");
					uiHandler.post(() -> internetStatusListener.onStatusChanged(false));
					if (isOnForeground) {
						startCheckingConnectionWithDelay(RETRY_DELAY);
					}
					return;
				}
			}
			uiHandler.post(() -> internetStatusListener.onStatusChanged(true));
		}

		private void onHasConnection(String response) {
			IMLog.e(TAG, "STATISTIC: checkConnectionRunnable: has connection");
			uiHandler.post(() -> internetStatusListener.onStatusChanged(true));
		}

		private void onPingRestricted(VolleyError error) {
			IMLog.e(TAG, "STATISTIC: checkConnectionRunnable: connection restricted, ping error response=" +
					error.toString());
			uiHandler.post(() -> internetStatusListener.onStatusChanged(false));
			startCheckingConnectionWithDelay(RETRY_DELAY);
		}

	};

	/**
	 * This method checks that UI has active connection or not via ConnectivityManager#getActiveNetworkInfo().
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A connecting network counts as available. Only the active network's state is checked,
		// not whether any server is reachable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

}
