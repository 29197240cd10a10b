package com.elrivia.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrivia.comm.App;

/**
 * 网络状态监听，记住当前是否有网络
 */
public class NetWorkReceiverUtils {

    private static volatile NetWorkReceiverUtils instance;

    private Context context;
    private boolean network = true;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            network = isConnected(context);
        }
    };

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

    public void registerNetWorkReceiver(Context context) {
        this.context = context.getApplicationContext();
        network = isConnected(this.context);
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 是否有网络
     */
    public boolean getNetwork() {
        Context c = context != null ? context : App.getContext();
        if (c != null) {
            network = isConnected(c);
        }
        return network;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
