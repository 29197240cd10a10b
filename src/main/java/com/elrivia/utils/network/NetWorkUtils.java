/*
 * Answers whether the device is connected by delegating to NetWork.isConnected.
 */
package com.elrivia.utils.network;

import android.content.Context;

import com.elrivia.utils.byme.NetWork;

/**
 * 网络是否连接
 */
public class NetWorkUtils {

    public static boolean isNetWorkConnect(Context context) {
        return NetWork.isConnected();
    }
}
