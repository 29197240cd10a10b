/*
 * Turns connectivity-change broadcasts into EventBus events so subscribers learn the network
 * changed without registering their own receiver.
 */
package com.elrivia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

/**
 * 网络状态变化广播
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d("NetWorkChange", "net work changed");
            Log.i("wlb", "net work changed");
            // The event is a new instance of this receiver class, so subscribers match on this
            // type; other actions post nothing.
            EventBus.getDefault().post(new NetWorkChangeBroadcastReceiver());
        }
    }
}
