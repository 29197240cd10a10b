/*
 * Base activity that listens for connectivity broadcasts from onCreate until onDestroy and passes
 * each new network state to onNetChange, which subclasses override; the default does nothing.
 */
package com.elrivia.utils.network;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 监听网络变化的 Activity 基类，网络变化时回调 onNetChange
 */
public class NetBaseActivity extends AppCompatActivity implements NetBroadcastReceiverFra.NetEvevt {

    private NetBroadcastReceiverFra netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is given this activity as its target, so it reports here rather than to
        // NetFragment.
        netReceiver = new NetBroadcastReceiverFra(this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing the field means a second pass through here does not
        // unregister the receiver twice.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * @param netMobile -1 没有网络，0 移动网络，1 无线网络
     */
    @Override
    public void onNetChange(int netMobile) {
    }
}
