/*
 * Lazily created single instance that registers one connectivity receiver on the application
 * context and answers through NetWork whether the device is online.
 */
package com.elrivia.utils.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.elrivia.base.NetWorkChangeBroadcastReceiver;
import com.elrivia.utils.byme.NetWork;

/**
 * 网络状态：注册网络变化广播，查询当前是否有网络
 */
public class NetWorkReceiverUtils {

    /**
     * volatile together with the double check in getInstance makes other threads see a fully built
     * instance.
     */
    private static volatile NetWorkReceiverUtils instance;

    private NetWorkChangeBroadcastReceiver receiver;

    public static NetWorkReceiverUtils getInstance() {
        if (instance == null) {
            synchronized (NetWorkReceiverUtils.class) {
                if (instance == null) {
                    instance = new NetWorkReceiverUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized and guarded by the null check, so repeated calls register only once. Using the
     * application context ties the receiver to the process rather than to an activity.
     */
    public synchronized void registerNetWorkReceiver(Context context) {
        if (receiver == null) {
            receiver = new NetWorkChangeBroadcastReceiver();
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 是否有网络
     */
    public boolean getNetwork() {
        return NetWork.isConnected();
    }
}
