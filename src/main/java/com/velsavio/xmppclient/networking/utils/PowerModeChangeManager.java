/*
 * Registers two broadcast receivers on the application context when constructed, and removes them
 * in onDestroy. Screen-off asks the listener to save battery unless the device is charging.
 * Screen-on asks it to resume battery consumption. On API 23 and later, changes to idle (Doze)
 * mode are also received, but they are only logged and never reach the listener. onDestroy should
 * be called once, because unregistering a receiver that is no longer registered throws
 * IllegalArgumentException.
 */
package com.velsavio.xmppclient.networking.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.velsavio.logs.IMLog;

public class PowerModeChangeManager {

	private static final String TAG = PowerModeChangeManager.class.getSimpleName();

	private final Context context;
	private final IdleStateBroadcastReceiver idleStateBR = new IdleStateBroadcastReceiver();
	private final ScreenBroadcastReceiver screenBR = new ScreenBroadcastReceiver();
	private final BatterySavingListener listener;

	public interface BatterySavingListener {
		void onSaveBattery();
		void onResumeBatteryConsumption();
	}

	public PowerModeChangeManager(Application application, BatterySavingListener listener) {
		this.context = application.getApplicationContext();
		this.listener = listener;

		idleStateBR.registerItSelf(context);
		screenBR.registerItSelf(context);
	}

	public void onDestroy() {
		idleStateBR.unregisterItSelf(context);
		screenBR.unregisterItSelf(context);
	}

	private class IdleStateBroadcastReceiver extends BroadcastReceiver {

		void registerItSelf(Context context) {
			// ACTION_DEVICE_IDLE_MODE_CHANGED and isDeviceIdleMode exist only from API 23. The
			// current idle state is logged straight after registering, so the log has a starting
			// value before any change arrives.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				context.registerReceiver(this, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
				getIdleState();
			}
		}

		void unregisterItSelf(Context context) {
			// Uses the same version check as registration, so unregisterReceiver is never called
			// for a receiver that was never registered on older devices.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			getIdleState();
		}
	}

	/**
	 * Logs whether the device is currently in idle (Doze) mode.
	 */
	private void getIdleState() {
		final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final boolean isIdleMode = powerManager.isDeviceIdleMode();
			IMLog.e(TAG, "STATISTIC: getIdleState::onReceive: isIdleMode=" + isIdleMode);
		}
	}

	/**
	 * Listens for screen on/off: asks the listener to save battery when the screen goes off
	 * (unless the device is charging) and to resume battery consumption when it comes back on.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {

		/**
		 * The nested tag prefixes the outer TAG, giving
		 * "PowerModeChangeManager.ScreenBroadcastReceiver".
		 */
		private final String tag = TAG + "." + ScreenBroadcastReceiver.class.getSimpleName();

		void registerItSelf(Context context) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			context.registerReceiver(this, intentFilter);
		}

		void unregisterItSelf(Context context) {
			context.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter contains only these two actions. Any other action would fall through both
			// branches and do nothing.
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				IMLog.i(tag, "STATISTIC: onReceive: screen is OFF");
				onScreenOff();
			} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				IMLog.i(tag, "STATISTIC: onReceive: screen is ON");
				onScreenOn();
			}
		}
	};

	private boolean isCharging(Context context) {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
		// last battery intent without keeping any registration.
		Intent batteryStatus = context.registerReceiver(null, intentFilter);

		// -1 is used when the intent has no status extra, and it counts as not charging.
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		IMLog.i(TAG, "STATISTIC: isCharging: battery status: " + status);

		// Only BATTERY_STATUS_CHARGING counts. A device reporting FULL while plugged in is treated
		// as not charging, so turning the screen off still triggers onSaveBattery.
		return status == BatteryManager.BATTERY_STATUS_CHARGING;
	}

	private void onScreenOn() {
		// No charging check is made here, so a resume call can arrive even when no save call
		// preceded it.
		if (listener != null) listener.onResumeBatteryConsumption();
	}

	private void onScreenOff() {
		if (!isCharging(context)) {
			if (listener != null) listener.onSaveBattery();
		}
	}

}
