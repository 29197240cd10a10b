package com.calvono.publicframework.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvono.publicframework.globalvariable.Constant;

/**
 * 网络状态与地址
 */
public class NetUtils {

    public static boolean hasNetWork(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A path of the shop server as a full address; an address that is full already stays as it is.
     */
    public static String getAbsUrl(String url) {
        if (url == null || url.startsWith("http")) return url;
        return Constant.server_url + (url.startsWith("/") ? "" : "/") + url;
    }
}
