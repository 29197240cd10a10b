/*
 * Tracks a network state code for a fragment, reading it on creation and replacing it whenever
 * onNetChange is delivered. The static evevt holds the most recently created instance so outside
 * code can reach it; onDestroy clears it only while it still points here, so a newer fragment's
 * entry survives.
 */
package com.elrivia.utils.network;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elrivia.utils.sys.ToastUtils;

public class NetFragment extends Fragment implements NetBroadcastReceiverFra.NetEvevt {
    private int netMobile;
    public static NetBroadcastReceiverFra.NetEvevt evevt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        evevt = this;
        inspectNet();
    }

    /**
     * 检查网络状态
     *
     * @return
     */
    public boolean inspectNet() {
        this.netMobile = NetUtil.getNetWorkState(getActivity());
        return isNetConnect();
    }


    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        isNetConnect();
    }

    @Override
    public void onDestroy() {
        if (evevt == this) {
            evevt = null;
        }
        super.onDestroy();
    }

    /**
     * Codes 1 and 0 count as connected; -1 and every other value count as not connected.
     */
    public boolean isNetConnect() {
        if (netMobile == 1) {
            return true;
        } else if (netMobile == 0) {
            return true;
        } else if (netMobile == -1) {
            return false;
        }
        return false;
    }

    public void showToast(String content) {
        ToastUtils.showToast(getActivity(), content);
    }
}
