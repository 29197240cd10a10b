/*
 * Hands back the parameter map from App.createCommonParametersMap for callers to add their request
 * fields to.
 */
package com.elrivia.net;

import android.content.Context;

import com.elrivia.comm.App;

import java.util.Map;

/**
 * 每个请求都带的公共参数（账号、设备序列号、签名）
 */
public class MapUtils {

    public static Map<String, String> getMap(Context context) {
        return App.createCommonParametersMap();
    }
}
