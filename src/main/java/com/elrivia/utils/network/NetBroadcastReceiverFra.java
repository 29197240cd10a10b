/*
 * On each connectivity broadcast, reads the network state from NetUtil and passes it to the
 * target, or to NetFragment.evevt when the receiver was built without one.
 */
package com.elrivia.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播，把新的网络类型交给监听者（默认是 NetFragment）
 */
public class NetBroadcastReceiverFra extends BroadcastReceiver {

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }

    private final NetEvevt target;

    public NetBroadcastReceiverFra() {
        this(null);
    }

    public NetBroadcastReceiverFra(NetEvevt target) {
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The static listener is read at each broadcast, so whichever one is set at that
            // moment receives it. With neither a target nor that listener, the broadcast is
            // dropped.
            NetEvevt evevt = target != null ? target : NetFragment.evevt;
            if (evevt != null) {
                evevt.onNetChange(NetUtil.getNetWorkState(context));
            }
        }
    }
}
